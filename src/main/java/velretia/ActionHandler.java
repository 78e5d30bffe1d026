package velretia;

import com.jme.input.action.InputActionEvent;
import com.jme.input.action.InputActionInterface;

import velretia.character.PlayerCharacter;
import velretia.octree.Octree;

/**
 * Forwards a numbered input action to the player's movement body while gameplay accepts input.
 */
final class ActionHandler implements InputActionInterface
{
   private PlayerCharacter target;
   private int actionCode;

   /**
    * inputHandler is not kept. Only target and the action code are stored.
    */
   public ActionHandler( final GameInputHandler inputHandler, final PlayerCharacter target, int p_actionCode )
   {
      this.target = target;
      actionCode = p_actionCode;
   }

   public final void performAction( final InputActionEvent actionEvent )
   {
      // Ignored unless the state is 0, the player is alive, no menu or console is open, input is not
      // blocked, and Octree is tick-ready.
      if( gm.getState() != 0
            || ! GameState.player.isAlive()
            || GameState.sceneManager.isMenuActive()
            || GameState.sceneManager.inputBlocked
            || GameState.debugConsole.isEnabled()
            || ! Octree.isTickReady() ) {
         return;
      }
      
      // Continues only when actionEvent.getTriggerPressed() is true.
      if( ! actionEvent.getTriggerPressed() )
         return;
      // Codes 1 to 5 map to forward, backward, left, right and jump. Any other code does nothing.
      switch( actionCode ) {
      case 1 : {
         target.getBody().moveForward();
         break;
      }
      case 2 : {
         target.getBody().moveBackward();
         break;
      }
      case 3 : {
         target.getBody().strafeLeft();
         break;
      }
      case 4 : {
         target.getBody().strafeRight();
         break;
      }
      case 5 : {
         target.getBody().jump();
         break;
      }
      }
   }
}
