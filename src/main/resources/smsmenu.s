# The purchase screen ("note"): the menu, each entry's page, the SMS send and the paid result
init:
    initButton 4
    addNoteButton 双倍金钱 1
    addNoteButton 金钱礼包 2
    addNoteButton 屏蔽遇敌 3
    addNoteButton 下载新图 4
    toNoteDraw
    end
main:
    getSelect
    if 1 money
    if 2 pack
    if 3 shield
    if 4 download
    if 10 relive
    if 11 tank
    if 12 shop
    if 13 fight
    if 14 play
    end
money:
    setNoteString "2" "S01" "tank" "C01" 双倍金钱 "战斗后得到的金钱加倍。\n左软键购买，右软键返回。"
    end
pack:
    setNoteAString 1 2 4 大礼包 "得到五万金钱。左软键购买。" 2 小礼包 "得到一万金钱。左软键购买。" "金钱礼包"
    end
shield:
    setNoteString "2" "S03" "tank" "C03" 屏蔽遇敌 "地图上不再遇到敌人。\n左软键购买，右软键返回。"
    end
download:
    setNoteString "0" "S04" "tank" "C04" 下载新图 "下载一张新地图。\n右软键返回。"
    loadLF
    end
relive:
    setNoteString "2" "S10" "tank" "C10" 复活 "全队复活，继续战斗。\n左软键购买，右软键放弃。"
    end
tank:
    setNoteString "2" "S11" "tank" "C11" 购买战车 "得到一辆新战车。\n左软键购买，右软键返回。"
    end
shop:
    setNoteString "1" "S12" "tank" "C12" 商店折扣 "商店所有物品八折。\n左软键购买，右软键返回。"
    end
fight:
    setNoteString "1" "S13" "tank" "C13" 战斗道具 "本场战斗攻击加倍。\n左软键购买，右软键返回。"
    end
play:
    setNoteString "4" "S14" "tank" "C14" 正式版 "试玩到此结束，购买正式版继续游戏。\n左软键购买，右软键返回。"
    end
DL:
    setDLString 2 1 "发送一条短信下载新地图。\n左软键发送，右软键返回。"
    end
sms:
    toSendCue 短信发送中...
    sendSMS "DL04" "10000000000"
    if 2 sent
    toNoteCue 20 发送失败
    loadMain
    end
sent:
    setSendNum 1
    setRegister 1
    toNoteCue 20 发送成功
    loadMain
    end
result:
    getSelect
    if 1 paidMoney
    if 3 paidShield
    if 10 paidRelive
    if 11 paidTank
    if 12 paidShop
    if 13 paidReturn
    if 14 paidPlay
    loadMain
    end
paidMoney:
    setMoneyMultiple 2
    loadMain
    end
paidShield:
    setShield
    loadMain
    end
paidRelive:
    reliveAll
    end
paidTank:
    setBuyTKResult
    toReturn
    end
paidShop:
    setDiscount 1
    toReturn
    end
paidReturn:
    toReturn
    end
paidPlay:
    main.setBuyPlay 1
    toReturn
    end
