import com.jmex.audio.AudioSystem;
import com.jmex.audio.openal.OpenALSystem;

/**
 * Started by VelreTiaGame.main in a separate JVM on Windows. Starts the audio system and prints
 * SOUND_INIT_OK when it came up; any other outcome leaves the game's sound off.
 */
public class SoundCheck {

    public static void main(String[] args) {
        final AudioSystem audioSystem = AudioSystem.getSystem();
        if (!OpenALSystem.initFailed) {
            System.out.println("SOUND_INIT_OK");
        }
        audioSystem.cleanup();
    }
}
