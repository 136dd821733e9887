kill:
    main.killSoldier 102
    main.getTeamDeadNum
    if 1 dead
    end
dead:
    main.getTeamNum
    if 3 counted
    end
counted:
    main.reLiveSinglePlayer 2
    main.api1_setMapNameId "killed"
    main.reLivePlayer
    main.killSoldier 100
    main.reLiveSinglePlayer 0
    end
tanks:
    main.isDriveTK
    if 1 drive
    end
drive:
    main.repairAllTK 0
    main.operateHP 0 -30
    main.getMaxHp
    if 100 max
    end
max:
    main.getCostMoney 1
    if 60 cost
    end
cost:
    main.getState 0
    main.api1_setMapNameId "costs"
    end
equip:
    main.wearEquipment 1 0 100
    main.wearEquipment 1 0 100
    main.wearEquipment 3 2 120
    main.uninstallEquipment 0 2 3 120
    end
chips:
    main.addChip false 1
    main.addChip true 2
    main.getScoreRecord
    if 10 score
    end
score:
    main.upLoadScore "score 10"
    main.api1_setMapNameId "uploaded"
    end
nocrew:
    main.getMaxHp
    if 90 crewless
    end
crewless:
    main.api1_setMapNameId "no crew"
    end
