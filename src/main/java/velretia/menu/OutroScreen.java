/*
 * Plays an end sequence in which seven elements appear one after another at fixed times after the
 * screen is shown, each with a sound. A click on the full-screen background then opens the
 * credits. onShow hides every element and resets the clock, update reveals at most one element per
 * call, and onButtonClicked reacts only once all seven are visible.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioTrack;

import velretia.GameState;
import velretia.SoundBank;
import velretia.Textures;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import gui.Alignment;
import gui.Button;
import gui.Container;

public final class OutroScreen extends Container {
   private float elapsed = 0.0F;
   private Button background;
   private Button[] lineElements = new Button[7];
   private int nextLineIndex = 0;
   /**
    * Reveal times in seconds after onShow, one per element; element 0 shows on the first update
    * that adds positive time.
    */
   private float[] lineTimes = new float[]{0.0F, 2.0F, 2.15F, 2.3F, 2.45F, 2.6F, 2.9F};
   private boolean[] lineShown = new boolean[this.lineElements.length];
   /**
    * Element 0 plays the voice track. Elements 1 to 6 index past this array and all use its last
    * entry, slam2Sound.
    */
   private AudioTrack[] lineTracks = new AudioTrack[]{SoundBank.voiceGoodTracks[2], SoundBank.slam2Sound};

   public OutroScreen() {
      this.setRenderState(Textures.fontTexture);
      this.setRenderState(RenderStates.createTransparentAlphaState());
      this.updateRenderState();
      Button bg = new Button("OUT_BG", 0.0F, 0.0F, 1280.0F, 720.0F, true);
      bg.setNormalTexture(Textures.whiteTextureAlt);
      bg.setHighlightTexture(Textures.whiteTextureAlt);
      this.attachChild(bg);
      bg.updateRenderState();
      this.background = bg;
      this.background.silent = true;
      int index = 0;
      // Element 0 has no label; the six word elements below sit at y 240, 140, 40, -60, -160 and
      // -260.
      Button firstElement = new Button("OUT_Element", 280.0F, 230.0F, 40.0F, 380.0F, false);
      this.attachChild(firstElement);
      firstElement.updateRenderState();
      this.lineElements[0] = firstElement;
      ++index;
      String[] words = new String[]{"YOU", "ARE", "A", "GRAPPLING", "HOOK", "MASTER!"};

      for(int i = 0; i < words.length; ++i) {
         Button element = new Button("OUT_Element", 0.0F, 240 - i * 100, 100.0F, 380.0F, false);
         element.setLabel(Localization.translate(words[i]), 0.0F, -40.0F, ColorRGBA.black, 7.0F, Alignment.CENTER);
         this.attachChild(element);
         element.updateRenderState();
         this.lineElements[index] = element;
         ++index;
      }

   }

   @Override
   public final void onShow() {
      super.onShow();
      this.elapsed = 0.0F;

      for(int i = 0; i < this.lineElements.length; ++i) {
         this.lineElements[i].setVisible(false);
         this.lineShown[i] = false;
      }

      this.nextLineIndex = 0;
   }

   @Override
   public final void onButtonClicked(Button element) {
      // Goes to creditsMenu (a CreditsScreen per createScreens) only after all seven elements are
      // shown.
      if(this.nextLineIndex >= this.lineElements.length && element == this.background) {
         GameState.sceneManager.showScreen(MainMenuScreen.creditsMenu);
      }

   }

   @Override
   public final void update(float delta) {
      super.update(delta);
      this.elapsed += delta;
      // Only one element is revealed per update, so when a long frame passes several reveal times,
      // the rest appear on the following frames.
      if(this.nextLineIndex < this.lineShown.length && !this.lineShown[this.nextLineIndex] && this.elapsed > this.lineTimes[this.nextLineIndex]) {
         this.lineShown[this.nextLineIndex] = true;
         this.lineElements[this.nextLineIndex].setVisible(true);
         AudioTrack track;
         if(this.nextLineIndex >= this.lineTracks.length) {
            track = this.lineTracks[this.lineTracks.length - 1];
         } else {
            track = this.lineTracks[this.nextLineIndex];
         }

         // Volume is set even when audio is off; only play() depends on
         // PropertiesIO.isAudioEnabled().
         SoundBank.setTrackVolume(track, 1.0F);
         if(PropertiesIO.isAudioEnabled()) {
            track.play();
         }

         ++this.nextLineIndex;
      }

   }
}
