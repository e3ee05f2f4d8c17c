package fenvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hands' tick sound, at the face's speed (24000 BPH, a looping sound). */
@RunWith(RobolectricTestRunner.class)
public class FenveVanPlayerTest {

    @Test
    public void theLoopingTickStopsWhenTheSettingTurnsOff() {
        FenveVanPlayer player = new FenveVanPlayer(RuntimeEnvironment.getApplication(), FenveVanPlayer.TickSpeed.BPH_24000);
        player.dispatchState(FenveVanPlayer.PlaybackState.ENABLED);
        // the tick package's sound, loaded into the pool
        player.slots = new FenveVanPlayer.SoundSlot[] {new FenveVanPlayer.SoundSlot()};
        player.slotsLoaded = true;

        player.playTick(1, 0);
        assertNotEquals(0, player.slots[0].streamId);

        player.dispatchState(FenveVanPlayer.PlaybackState.DISABLED);
        assertEquals(0, player.slots[0].streamId);
    }
}
