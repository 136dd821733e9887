# missions, then a save in slot 0, then one mission done after the save
save:
    main.appendMission "Find the well" "Well" 1
    main.appendMission "Beat the bandits" "Bandits" 2
    main.updataMission "Bring the water" "Well" 1
    main.saveRMS 0
    main.delMission 1
    end
