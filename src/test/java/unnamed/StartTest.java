package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheCarouselWithTheRegisteredItems() throws Exception {
        Game.toCarousel();
        assertEquals(0, MenuScreen.newGameId);
        assertEquals(6, MenuScreen.exitId);
    }
}
