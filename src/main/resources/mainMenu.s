# The main menu: images, the carousel items (ids are the carousel slots) and the texts
init:
    addFengMian /logo/fm.png
    addAnyStart /logo/anystart.png
    addSelectButton /logo/select.png /sprite/select.ini
    getSelectNum 7
    addSelectImage 6 5 4 3 2 1 0
    registerNewGame 0
    registerReadMS 1
    registerVolume 2
    registerHelp 3
    registerAbout 4
    registerMore 5
    registerExite 6
    endGame false "http://localhost/"
    menuHelp "方向键移动，5键确定，右软键返回。"
    initEnd
    end
help:
    synopsis "左右键选择菜单项，5键或中键确定。地图上左软键打开系统菜单，右软键打开商城。战斗中按确定键攻击。上下键翻看本页文字，右软键返回。"
    end
About:
    synopsis "坦克战记：一款回合制坦克角色扮演游戏。本版本的图片和文字都是占位内容。上下键翻看，右软键返回。"
    end
moreGame:
    more false "http://localhost/"
    end
