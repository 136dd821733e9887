# A new game: the opening, then the player stays on the world map.
main:
    main.api1_setMapNameId "荒原镇,0"
    main.addMoney 500
    main.playMusic /music/map.mid
    end
