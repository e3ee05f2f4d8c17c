/*
 * Plays mechanical tick sounds through a SoundPool, switched on or off by a setting read from a
 * content provider. prepare starts the gate, creates a one-thread executor and registers a
 * ContentObserver; SettingsLoader queries the provider on the executor and posts the resulting
 * PlaybackState as message 1 to a main-looper handler, which passes it to dispatchState. Entering
 * ENABLED builds the pool and loads wav assets from another package's context, and
 * SoundLoadListener sets slotsLoaded once every slot has loaded. playTick plays only in ENABLED
 * with all slots loaded, and unprepare tears down the pool, observer, executor and gate.
 */
package fenvevan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.Logger;
import app.watchface.util.PlaybackGate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FenveVanPlayer implements PlaybackGate.ReadyListener
{
    private static final String TAG = "FenveVanPlayer";

    /**
     * Queried by SettingsLoader and watched by settingsObserver, whose change callback calls
     * requestSettings.
     */
    public static final Uri settingsUri = Uri.parse("content://com.samsung.android.watch.watchface.fenvevan.setting.provider/settings");

    public Context context;
    public TickSpeed tickSpeed;

    public SoundPool soundPool = null;
    public SoundSlot[] slots = null;
    /**
     * Cleared by loadSlots and set by the load listener only once every slot has loaded; playTick
     * plays nothing while it is false.
     */
    public boolean slotsLoaded = false;
    /**
     * Last millis value handled by playTick. Starting at -1 lets the first non-negative value
     * play, and repeats of one value play once.
     */
    public int lastTick = -1;

    public Context settingsContext = null;
    public ContentObserver settingsObserver = null;
    public boolean observing = false;
    /**
     * Changed only in dispatchState, which runs on the main looper through handler.
     */
    public PlaybackState state = PlaybackState.UNKNOWN;
    /**
     * Message 1 carries the PlaybackState posted by SettingsLoader from the executor thread, so
     * dispatchState and the slot changes it makes run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if ( msg.what == 1 ) dispatchState ((PlaybackState)msg.obj);
        }
    };

    public ExecutorService executor;
    public SettingsLoader settingsLoader = null;

    public PlaybackGate gate;

    public enum TickSpeed
    {
        /**
         * Only BPH_18000 overrides isLooping to return true, so its sound is started once with
         * endless looping instead of once per tick.
         */
        BPH_3600_TICK_TOCK, BPH_18000, BPH_24000
        {
            @Override
            public boolean isLooping ()
            {
                return true;
            }
        }, BPH_36000;

        public boolean isLooping ()
        {
            return false;
        }
    }

    public enum PlaybackState
    {
        UNKNOWN, DISABLED, ENABLED
    }

    /**
     * soundId comes from SoundPool.load, loaded is set by the load listener, and a nonzero
     * streamId marks a stream that stopAll will stop.
     */
    public static class SoundSlot
    {
        public int soundId = 0;
        public boolean loaded = false;
        public int streamId = 0;
    }

    @Override
    public void onReady ()
    {
        requestSettings();
    }

    public FenveVanPlayer (Context context, TickSpeed tickSpeed)
    {
        this.context = context;
        this.tickSpeed = tickSpeed;

        this.gate = new PlaybackGate (context, this);

        Logger.info(TAG, "type:" + tickSpeed);

        try
        {
            settingsContext = context.createPackageContext ("com.samsung.android.watch.watchface.fenvevan", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        settingsObserver = new ContentObserver (handler)
        {
            @Override
            public void onChange (boolean selfChange)
            {
                super.onChange (selfChange);

                requestSettings();
            }
        };
    }

    public final void createPool ()
    {
        if ( soundPool == null )
        {
            SoundPool.Builder poolBuilder = new SoundPool.Builder().setMaxStreams (1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();

            soundPool = poolBuilder.setAudioAttributes (attrBuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).build()).build();

            loadListener.destroyed = false;
            soundPool.setOnLoadCompleteListener (loadListener);
        }
    }

    public final int loadSound (String resName)
    {
        AssetFileDescriptor afd = null;

        try
        {
            afd = settingsContext.getAssets ().openFd (resName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        int soundId = soundPool.load (afd, 1);

        try
        {
            // The pool keeps its own copy of the descriptor, so this one is closed here.
            if ( afd != null ) afd.close ();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return soundId;
    }

    public final void loadSlots ()
    {
        if ( settingsContext == null )
        {
            Logger.error(TAG, "FenveVanResource context not found!!");
            return;
        }

        slotsLoaded = false;

        if ( tickSpeed == TickSpeed.BPH_3600_TICK_TOCK )
        {
            slots = new SoundSlot[2];
            slots[0] = new SoundSlot();
            slots[1] = new SoundSlot();

            slots[0].soundId = loadSound ("3600BPH_1sec_Tick.wav");
            slots[1].soundId = loadSound ("3600BPH_1sec_Tock.wav");
        }
        else
        {
            slots = new SoundSlot[1];
            slots[0] = new SoundSlot();

            String resName = null;

            if ( tickSpeed == TickSpeed.BPH_18000 ) resName = "18000BPH_1sec.wav";
            else if ( tickSpeed == TickSpeed.BPH_24000 ) resName = "24000BPH_1sec.wav";
            else if ( tickSpeed == TickSpeed.BPH_36000 ) resName = "36000BPH_1sec.wav";

            if ( resName != null && !resName.isEmpty() )
            {
                slots[0].soundId = loadSound(resName);
            }
        }
    }

    /**
     * Acts only on a real change. Entering ENABLED creates the pool if needed and then reloads the
     * slots. Any other state stops what is playing, so a looping tick ends too.
     */
    public final void dispatchState (PlaybackState newState)
    {
        if ( state != newState )
        {
            Logger.info(TAG, "FenveVanState changed [" + state + "] -> [" + newState + "]");

            state = newState;

            if ( newState == PlaybackState.ENABLED )
            {
                // Unloads any earlier samples from the pool before loading fresh ones, so
                // re-enabling does not keep stale ids.
                createPool();
                releaseSlots();
                loadSlots();
            }
            else
            {
                stopAll();
            }
        }
    }

    public void playTick (int millis, int playDelay)
    {
        if ( state == PlaybackState.UNKNOWN && gate.isReady() == false )
        {
            gate.requestReady();
            return;
        }

        if ( slots == null || !slotsLoaded || state != PlaybackState.ENABLED )
            return;

        if ( millis != lastTick )
        {
            lastTick = millis;

            if ( playDelay < 100 )
            {
                int idx = 0;

                // With two slots the parity picks tick or tock: millis 7 gives slot 1 and millis 8
                // gives slot 0.
                if ( slots.length == 2 ) idx = millis % 2;

                if ( tickSpeed.isLooping () )
                {
                    // Looping play uses loop count -1 and starts only while streamId is 0, so one
                    // endless stream serves every tick until stopAll clears it. Non-looping play
                    // uses loop count 0 and plays once per tick.
                    if ( slots[idx].streamId == 0 ) slots[idx].streamId = soundPool.play (slots[idx].soundId, 1, 1, 2, -1, 1);
                }
                else
                {
                    slots[idx].streamId = soundPool.play (slots[idx].soundId, 1, 1, 2, 0, 1);
                }
            }
        }
    }

    public void prepare ()
    {
        Logger.info(TAG, "prepare");

        gate.start();

        if ( executor == null ) executor = new ThreadPoolExecutor (1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque ());

        requestSettings();

        PlaybackState localState = this.state;

        if (localState == PlaybackState.ENABLED)
        {
            createPool();
            releaseSlots();
            loadSlots();
        }

        registerObserver();
    }

    public final void registerObserver ()
    {
        if ( observing ) return;

        observing = true;

        context.getContentResolver().registerContentObserver (settingsUri, false, settingsObserver);
    }

    public void stopAll ()
    {
        if ( slots == null ) return;

        for ( int i = 0; i < slots.length; ++i )
        {
            if ( slots[i].streamId != 0 )
            {
                soundPool.stop (slots[i].streamId);
                slots[i].streamId = 0;
            }
        }
    }

    public final void releaseSlots ()
    {
        if ( slots == null ) return;

        for ( int i = 0; i < slots.length; ++i )
        {
            soundPool.unload (slots[i].soundId);
            slots[i] = null;
        }

        slots = null;
    }

    public void unprepare ()
    {
        Logger.info(TAG, "unprepare");

        if ( soundPool != null )
        {
            loadListener.destroyed = true;
            releaseSlots();

            soundPool.release ();
            soundPool = null;
        }

        unregisterObserver();

        if ( executor != null )
        {
            executor.shutdown ();
            executor = null;
        }

        gate.stop();
    }

    public final void unregisterObserver ()
    {
        if ( !observing ) return;

        observing = false;

        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public final void requestSettings ()
    {
        if ( executor == null ) return;

        if ( gate.isReady() == false ) return;

        if ( settingsLoader == null ) settingsLoader = new SettingsLoader (context, handler);

        executor.execute(settingsLoader);
    }

    public static class SettingsLoader implements Runnable
    {
        public Context context;
        public Handler handler;

        public SettingsLoader (Context context, Handler handler)
        {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run()
        {
            Cursor cursor = context.getContentResolver().query (settingsUri, null, null, null, null);

            PlaybackState retState = PlaybackState.UNKNOWN;

            if ( cursor == null )
            {
                Logger.error(TAG, "cursor is null!!");
            }
            else
            {
                if ( cursor.moveToFirst() )
                {
                    int idIndex = cursor.getColumnIndex("settings");
                    Logger.debug(TAG, "data from url: id = " + idIndex + ", settingVal = " + cursor.getString(idIndex));

                    retState = cursor.getString(idIndex).equals("true") ? PlaybackState.ENABLED : PlaybackState.DISABLED;
                }
                else
                {
                    Logger.error(TAG, "cursor.moveToFirst failed!!");
                }

                cursor.close();
            }

            Message msg = handler.obtainMessage(1, retState);

            handler.sendMessage(msg);
        }
    }

    /**
     * One listener instance serves every pool that createPool builds.
     */
    public SoundLoadListener loadListener = new SoundLoadListener();

    public class SoundLoadListener implements SoundPool.OnLoadCompleteListener
    {
        public boolean destroyed = false;

        @Override
        public void onLoadComplete (SoundPool pool, int sampleId, int status)
        {
            Logger.info(TAG, "sampleId:" + sampleId + " status:" + status + " destroyed:" + destroyed);

            if ( destroyed || soundPool != pool ) return;

            boolean allLoaded = true;

            for ( int i = 0; i < slots.length; ++i )
            {
                if ( slots[i].soundId == sampleId && status == 0 ) slots[i].loaded = true;

                if ( slots[i].loaded == false ) allLoaded = false;
            }

            slotsLoaded = allLoaded;
        }
    }
}
