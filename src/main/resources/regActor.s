# The units and the starting team and bag, registered through EventManager's commands.
# sprite ini image (a row per soldier, in the soldiers' order) / soldier id row name hp (its row is its
# place among the soldiers) / tank id type name hp crewId
# team kind id (1 person, 0 tank) / bagItem location part name (location 1 soldiers, 3 tanks)
init:
    sprite /sprite/unit.ini /sprite/unit.png
    sprite /sprite/unit.ini /sprite/unit.png
    sprite /sprite/unit.ini /sprite/unit.png
    soldier 100 0 "主角" 120
    soldier 101 1 "机师" 100
    soldier 102 2 "战士" 110
    tank 120 0 "一号车" 200 101
    tank 121 0 "二号车" 180 -1
    team 1 100
    team 0 120
    team 1 102
    bagItem 1 0 "钢盔"
    bagItem 1 1 "护甲"
    bagItem 1 0 "旧帽"
    bagItem 3 2 "主炮"
    bagItem 3 3 "装甲"
    end
