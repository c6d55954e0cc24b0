package app.menu;

import app.engine.base.InputListener;
import app.engine.base.Screen;
import app.engine.base.graphics.Camera;
import app.engine.base.input.GestureHandler;
import app.engine.base.math.MathUtils;
import app.engine.base.math.Vector2;
import app.review.MainGame;
import game.core.GameServer;
import game.core.Player;
import platform.runtime.host.services.bridge.GameHost;

public class GameWorld implements Screen, GestureHandler.GestureCallback, InputListener
{
   public static String[] menuLabels = {"Game mode", "Game settings:", "Map size:", "#Players:"};

   public static int[] modeValues = {
         1,
         0,
         1,
         2
   };

   public static String[] statLabels =
      { "Energy:",
         "Health:",
         "Food:",
         "Backpack:",
         "Type of AI:",
         "Center compass:",
         "Crafting:",
         "Armor:" };
   public static boolean enabled = true;
   public static String defaultName = "game";
   public long startTime;
   public int[] aiCodes;
   public boolean dirty2;
   public boolean dirty;
   public boolean active;
   public long lastActionTime;
   public boolean paused;
   public long lastTick;
   public int gameState;
   public int phase;
   public float alpha;
   public float alpha2;
   public int exitCode;
   public boolean chatOpen;
   public int cursorX;
   public MainGame game;
   public int mapWidth;
   public GameServer connection;
   public Player[] units;
   public boolean flags[];
   public final Camera camera;

   // True if the rectangle overlaps the area currently visible through the camera
   public final boolean contains2(int x, int y, int dwid, int dhei)
   {
      Vector2 cam = camera.position;
      final float zoom = camera.zoom;
      // The visible area is the screen size times zoom, centred on the camera. With width 800,
      // zoom 0.5 and x 400 it spans 200 to 600. A rectangle that only touches an edge does not
      // count.
      if(x + dwid > cam.x-MainGame.screenWidth*zoom/2f && x < cam.x+MainGame.screenWidth*zoom/2f)
         if(y + dhei > cam.y-MainGame.screenHeight*zoom/2f && y < cam.y+MainGame.screenHeight*zoom/2f)
            return true;
      return false;
   }

   public final int indexOfId(int id)
   {
      // Returns the first matching index, or -1 if none matches.
      for(int i = 0; i < aiCodes.length; i++)
         if(aiCodes[i] == id)
            return i;
      return -1;
   }

   // Replaces each reserved character with ☆ followed by its index in the list
   public final String encodeName(String name)
   {
      String[] c = {" ", "#", "/", "\\", "-", "+"};
      StringBuilder builder = new StringBuilder(" ");
      for(int i = 0; i < name.length(); i++)
      {
         boolean onex = false;
         for(int j = 0; j < c.length; j++)
         {
            if(String.valueOf(name.charAt(i)).equals(c[j]))
            {
               builder.append("☆");
               builder.append(j);
               onex = true;
            }
         }
         if(!onex)
            builder.append(name.charAt(i));
      }
      // The builder starts with a space that substring(1) drops, so an empty name gives "". Each
      // reserved character becomes ☆ plus its index, e.g. "a b-c" becomes "a☆0b☆4c".
      return builder.substring(1);
   }

   // Phase 1 zooms in, phase 2 fades out and then switches to exitCode, phase 3 fades in
   public final void animate(float delta)
   {
      if(phase == 1)
      {
         alpha += delta * 0.8f;
         // Alpha is clamped to 1, so the final frame applies the end values exactly.
         if(alpha > 1)
         {
            phase = 0;
            alpha = 1;
         }
         alpha2 = MathUtils.easeOut.apply(1, 0, alpha);
         camera.zoom = MathUtils.easeOut.apply(Math.min(1.3f, 32f * mapWidth / MainGame.screenWidth), 0.6f, alpha);
         camera.update();
      }
      else if(phase == 2)
      {
         alpha += 2 * delta;
         // While cursorX is 95 the net rate is delta, so the fade takes twice as long.
         if(cursorX == 95)
            alpha -= delta;

         if(alpha > 1)
         {
            if(exitCode == -123456)
            {
               phase = 0;
               alpha = 1;
            }
            else if(exitCode == -12345)
            {
               // Play time is measured from startTime and saved only in "GAME" mode, before
               // shutdown.
               if(game.profileStore.mode.equals("GAME"))
               {
                  game.profileStore.playTime = System.currentTimeMillis() - startTime;
                  game.profileStore.save();
               }
               this.game.spriteCache.setColor(0, 0, 0, 1);
               shutdown();
               game.setupLobby();
               if(connection != null)
                  this.sendCommand("stop");
               // The return skips the fade and zoom updates below once the lobby is set up.
               return;
            }
            else if(exitCode == -12344)
            {
               this.game.spriteCache.setColor(0, 0, 0, 1);
               shutdown();
               game.setScreen(new GameWorld(game, "You", true, null, -1));
               if(this.connection != null)
                  this.sendCommand("stop");
            }
            else
            {
               System.out.println("next part: " + exitCode);
               this.game.spriteCache.setColor(1, 1, 1, 1);
               alpha2 = 0;
               phase = 0;
               alpha = 1;
               gameState = exitCode;
               if(gameState == -100 && flags != null)
               {
                  // The labelled break starts at most one refresher thread, however many flags are
                  // set.
                  go:
                  {
                     for(boolean b : flags)
                     {
                        if(b)
                        {
                           new Thread(new ActivityRefresher(this)).start();
                           break go;
                        }
                     }
                  }
               }
               // The chat listener stays registered only for states 0 and 3.
               if(exitCode != 0 && exitCode != 3 && chatOpen)
               {
                  GameHost.listeners.remove(this);
                  chatOpen = false;
               }
               return;
            }
         }
         alpha2 = MathUtils.easeIn.apply(0, 1, alpha);
         this.game.spriteCache.setColor(1-alpha2, 1-alpha2, 1-alpha2, 1-alpha2);
         camera.zoom = MathUtils.easeIn.apply(0.6f, Math.min(1, 32f * mapWidth / MainGame.screenWidth), alpha);
         camera.update();
      }
      else if(phase == 3)
      {
         alpha += delta * 1.5f;
         if(alpha > 1)
         {
            phase = 0;
            // Phase 3 ends with alpha 0, while phases 1 and 2 end with alpha 1.
            alpha = 0;
            this.game.spriteCache.setColor(1, 1, 1, 1);
            return;
         }
         alpha2 = MathUtils.easeOut.apply(1, 0, alpha);
         this.game.spriteCache.setColor(1, 1, 1, 1-alpha2);
      }
   }

   public final int findCode(int x, int y)
   {
      // The first unit on the tile wins, and -1 means the tile is empty.
      for(Player unit : units)
         if(unit.x == x && unit.y == y)
            return unit.code;
      return -1;
   }

}
