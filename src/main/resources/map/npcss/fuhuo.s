# After a lost battle: the team stands again (people and tanks) and the player is told.
main:
    main.reLivePlayer
    main.repairAllTK -1
    main.adviceAt 0 "队伍被救了回来，全员已经复活。" 0
    main.return
    end
