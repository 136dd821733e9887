toMenu:
    main.toGameMenu
    end
