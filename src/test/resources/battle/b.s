# Battles for BattleTest: a won battle adds 1 to the money, a lost one 10.
plain:
    main.playMusic /music/map.mid
    main.enterBattle
    goto after
by:
    main.enterBattleBy false 1 0 5 true false 4 7 8 9 6
    goto after
byScript:
    main.enterBattleBy true 2 3 /battle/b.s 1 0 5 true false 3 1 2 3
    goto after
special:
    main.enterSpecialBattleBy 2 11 40 12 50 9 false 1 0 5 true false 1 7
    goto after
after:
    main.isWin
    if 1 won
    main.addMoney 10
    end
won:
    main.addMoney 1
    end
