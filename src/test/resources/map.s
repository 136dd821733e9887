money:
    main.addMoney 9999990
    main.addMoneyStr " 20"
    main.getMoney
    if 9999999 capped
    end
capped:
    main.minusMoney 99999999
    main.getMoneyNum
    if 0 floor
    end
floor:
    main.api1_setMapNameId "money"
    end
advice:
    main.setWordsColor 255 65280
    main.adviceAt 0 "<yellow>A<yellow>b" 3
    main.api1_setMapNameId "advised"
    main.adviceAt 0 "key" 0
    main.api1_setMapNameId "closed"
    end
select:
    main.toSelect "A,B,C"
    main.getSelect
    if 2 third
    end
third:
    main.api1_setMapNameId "third"
    end
effect:
    main.toEffect 1
    main.api1_setMapNameId "faded"
    main.toEffect 2
    main.whiteScreen 3
    main.bIsScreenVibrate 3 10 true 2
    main.playMusic /music/map.mid
    main.setBlowArea 10 20 30 40 "blow"
    main.getVersion
    if 1 done
    end
done:
    main.api1_setMapNameId "effects"
    end
wait:
    main.adviceAt 0 "x" 0
    main.api1_setMapNameId "not cleared"
    end
clear:
    main.clearScript
    end
