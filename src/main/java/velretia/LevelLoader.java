/*
 * Queues one level or checkpoint load at a time and plays it out over many frames through update.
 * Bloom exposure is lowered and a fade is stepped until exposure reaches -1, the load is
 * requested, and exposure is then raised back to 3.0 before the pending flag clears. A queued
 * level and a queued checkpoint exclude each other, so the later queue call wins. A single lazily
 * created instance holds this state, and InGameState calls update each frame and skips gameplay
 * while isPending is true.
 */
package velretia;

import com.jme.system.PropertiesIO;

import velretia.menu.DemoEndMenu;
import velretia.menu.FadeEffect;
import velretia.menu.OutroScreen;

public final class LevelLoader
{
    /**
     * True from a successful queue call until the fade back ends; it stays true after the load is
     * requested, when both pending names are null.
     */
    private boolean pending = false;
    private String pendingLevel;
    /**
     * pendingFlag carries resetPlayer and pendingReset carries userLevel on to
     * SaveManager.requestLevelLoad.
     */
    private boolean pendingFlag;
    private boolean pendingReset = false;
    private String pendingCheckpoint;
    /**
     * Passed as the stats flag to both checkpoint load calls.
     */
    private boolean checkpointFlag;
    /**
     * Singleton instance
     */
    private static LevelLoader instance;
    //Frames to wait after a load before processing again
    private int waitFrames = 0;
    /**
     * Keeps the teleport sound to one play per transition; reset when the load is requested.
     */
    private boolean transitionStarted = false;

    private LevelLoader()
    {
    }

    /**
     * The instance is created on the first call.
     */
    public static LevelLoader getInstance()
    {
        if (instance == null)
            instance = new LevelLoader();
        return instance;
    }

    /**
     * Queues a level from the game's own level folder to load.
     * 
     * @param resetPlayer
     */
    public final void queueLevel(String levelName, boolean resetPlayer)
    {
        queueLevel(levelName, resetPlayer, false);
    }

    /**
     * The name is trimmed, so a blank name such as "  " clears pending instead of queueing; a null
     * name changes nothing. Queueing a level also drops any queued checkpoint.
     */
    public final void queueLevel(String levelName, boolean resetPlayer, boolean userLevel)
    {
        if (levelName == null)
            return;
        pendingReset = userLevel;
        pendingCheckpoint = null;
        pendingFlag = resetPlayer;
        pendingLevel = levelName.trim();
        if (pendingLevel.length() > 0)
            pending = true;
        else
            pending = false;
    }

    /**
     * Queues a checkpoint to load. Clears any queued level.
     * 
     * @param checkpointName
     */
    public final void queueCheckpoint(String checkpointName, boolean loadStats)
    {
        if (checkpointName == null)
            return;
        pendingLevel = null;
        checkpointFlag = loadStats;
        pendingCheckpoint = checkpointName;
        // Unlike queueLevel, this name is not trimmed, so only an empty string leaves pending
        // false and a name made of spaces is queued.
        if (pendingCheckpoint.length() > 0)
            pending = true;
        else
            pending = false;
    }

    public final boolean isPending()
    {
        return pending;
    }

    /**
     * Directly processes transitions between levels
     * 
     * @param tpf
     */
    public final void update(float tpf)
    {
        // Nothing happens unless a load is pending, and nothing happens while the scene manager is
        // transitioning.
        if (pending)
        {
            if (!GameState.sceneManager.isTransitioning())
            {
                //Wait some frames after a load before going on
                waitFrames--;
                // After a load sets waitFrames to 30, calls 1 to 29 return here and the 30th goes
                // on; with no wait set, the counter just goes further below zero and never blocks.
                if (waitFrames > 0)
                    return;
                // Exposure power doubles as the phase marker: it is driven down to -1 before the
                // load and back up to 3.0 after it.
                final float expRed = InGameState.bloomPass.getExposurePow();
                //End state
                if (pendingLevel == null && pendingCheckpoint == null)
                {
                    //Terminate lvl transition effect
                    if (expRed >= 3.0f)
                    {
                        // Clamped to exactly 3.0 because the last step usually overshoots, e.g.
                        // 2.95 + 0.016 * 5 = 3.03.
                        InGameState.bloomPass.setExposurePow(3.0f);
                        InGameState.bloomPass.setExposureCutoff(0.01f);

                        FadeEffect.finish();
                        pending = false;
                    }
                    else
                    {
                        //Slowly fade the bloom and red
                        InGameState.bloomPass.setExposurePow(expRed + (tpf * 5f));
                        // Power rises by 5 per second and the cutoff falls by 1/30 per second, so
                        // from -1.1 it takes about 0.82 s (4.1 / 5) to reach 3.0.
                        InGameState.bloomPass.setExposureCutoff(InGameState.bloomPass.getExposureCutoff() - tpf / 30f);

                        FadeEffect.fadeOut(tpf);
                    }
                }
                //Transition state
                else
                {
                    // While power is above -1 the fade goes on; once it is at or below -1 the load
                    // itself is requested.
                    if (expRed > -1.0f)
                    {
                        //Prepare transition start effect
                        if (GameState.currentLevel == null)
                        {
                            // With no current level there is nothing to fade, so power jumps
                            // straight to -1.1 and the next call performs the load.
                            if (PropertiesIO.isAudioEnabled())
                                SoundBank.teleportSound.play();

                            transitionStarted = true;
                            InGameState.bloomPass.setExposurePow(-1.1f);
                            InGameState.bloomPass.setExposureCutoff(0.3f);
                            FadeEffect.step(2.0f);
                        }
                        else
                        {
                            // The teleport sound plays once, when power first falls below 0.5 and
                            // the sound volume is above zero.
                            if (expRed < 0.5f && !transitionStarted
                                    && OptionsConfig.soundVolume > 0)
                            {
                                //Play teleport sound while camera effect does its work
                                if (PropertiesIO.isAudioEnabled())
                                    SoundBank.teleportSound.play();
                                transitionStarted = true;
                            }
                            //Fade exposure and red
                            FadeEffect.step(tpf);

                            // Power falls by 5 per second, e.g. from 3.0 at tpf 0.02 it loses 0.1
                            // per frame and reaches -1 after about 40 frames.
                            InGameState.bloomPass.setExposurePow(expRed - tpf * 5f);
                            InGameState.bloomPass.setExposureCutoff(
                                InGameState.bloomPass.getExposureCutoff() + tpf / 30f);
                        }
                    }
                    //Load the actual level resource once camera effect seems ok
                    else
                    {
                        transitionStarted = false;
                        if (pendingLevel != null)
                        {
                            // The names "demoend" and "outro" show a screen and dispose the
                            // current level instead of requesting a level load.
                            if (pendingLevel.equals("demoend"))
                            {
                                //Show specific menu
                                GameState.sceneManager.showScreen(DemoEndMenu.getInstance());
                                GameState.currentLevel.dispose();
                                GameState.currentLevel = null;
                            }
                            else if (pendingLevel.equals("outro"))
                            {
                                //Show specific cutscene
                                GameState.sceneManager.showScreen(new OutroScreen());
                                GameState.currentLevel.dispose();
                                GameState.currentLevel = null;
                            }
                            else
                            {
                                SaveManager.requestLevelLoad(
                                    pendingLevel,
                                    pendingFlag,
                                    pendingReset);
                            }
                            // Clearing the name moves later calls into the fade-back branch, which
                            // starts after the 30-frame wait.
                            pendingLevel = null;

                            waitFrames = 30;
                        }
                        else if (pendingCheckpoint != null)
                        {
                            // The name "last_checkpoint" loads the current save instead of a named
                            // checkpoint.
                            if (pendingCheckpoint.equals("last_checkpoint"))
                                SaveManager.loadCurrentSave(checkpointFlag);
                            else
                                SaveManager.requestLoad(
                                    pendingCheckpoint,
                                    checkpointFlag);
                            pendingCheckpoint = null;

                            waitFrames = 30;
                        }
                    }
                }
            }
        }
    }
}
