/*
 * Runs the startup flow. The constructor starts a background ScreenTask while render animates a
 * two-part logo. A cross-fade then moves to an alert page or a three-step setup page, or hands off
 * to the lobby or an update screen. loadAndCheck does the blocking work: it creates the lobby
 * screen, reads preferences, fetches an alert text and a build number, and loads music. It tells
 * render where to go by setting nextAction and transitionPending. render draws the current pageId,
 * handles taps only while no fade runs, and calls updateFade, which acts on nextAction once a
 * fade-out reaches zero.
 */
package app.menu;

import android.media.MediaPlayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.review.MainGame;
import app.review.ReviewController;
import app.online.GameAssets;
import app.online.ServerCallback;
import app.online.WorldScreen;

/**
 * Acts as its own InputProcessor, installed by the constructor. Of the input callbacks only
 * keyTyped and keyUp do anything; taps are polled inside render instead.
 */
public class StartupScreen implements Screen, InputProcessor {
   public final MainGame game;
   public final ServerCallback platform;
   public final Color clearColor;
   /**
    * Scratch layout reused to measure each string just before it is drawn centered. Every
    * measurement overwrites the last, so hit tests measure again when they need a size.
    */
   public final GlyphLayout layoutHolder;
   public final BitmapFont headerLabel;
   public final BitmapFont bodyLabel;
   public final OrthographicCamera camera;
   public final com.badlogic.gdx.utils.viewport.Viewport viewport;
   /**
    * Assigned only in loadAndCheck. render writes to it only from the alert page, which is reached
    * after loadAndCheck has run.
    */
   public Preferences prefs;
   /**
    * Written by loadAndCheck right after the lobby screen exists and busy-polled by render in
    * animStage 0; volatile makes the write visible to the render thread.
    */
   public volatile boolean loadDone = false;
   /**
    * Progress through the current logo stage, counted in seconds of scaled delta. Each stage ends
    * once it passes 1.0; case 2 clamps it at 1.0.
    */
   public float stageTimer = 0;
   /**
    * Logo stage 0 to 3, used only while pageId is 0.
    */
   public int animStage = 0;
   /**
    * Page drawn by render: 0 logo, 2 update notice, 3 alert, 4 setup. It is set from nextAction
    * values 0 to 9 when a fade-out ends.
    */
   public int pageId = 0;
   /**
    * Setup substep: 0 terms, 1 username, 2 finished. It is set from nextAction values 40 to 49.
    */
   public int setupStep = 0;
   /**
    * fadeState is 0 when idle, 1 while fading in and 2 while fading out. While it is not 0,
    * fadeAlpha tints every sprite and font, and taps are ignored.
    */
   public float fadeAlpha;
   public int fadeState;
   /**
    * What happens when the next fade-out ends: -1 rebuilds this screen, -2 enters the lobby, -3
    * opens UpdateScreen, 0 to 9 picks pageId and 40 to 49 picks setupStep.
    */
   public int nextAction;
   /**
    * Set by loadAndCheck once it has chosen a target. render checks it only at the end of a logo
    * settle, so the logo keeps bobbing until then.
    */
   public boolean transitionPending = false;
   /**
    * One rectangle, reset and reused for each tap test in render.
    */
   public final com.badlogic.gdx.math.Rectangle button;
   public boolean keyboardVisible = false;
   /**
    * Checked before starting a join or connect thread; this class only reads it.
    */
   public boolean requestBusy = false;
   public String username = "";
   public String alertText = "";
   public String toastText = "";
   public long toastStart = System.currentTimeMillis();
   /**
    * The toast is visible while the current time is below toastStart + toastDuration, so the
    * initial duration of 0 shows nothing.
    */
   public long toastDuration = 0;
   /**
    * Appended to the username on key presses that are neither space nor key 67. keyUp empties it
    * for every key except 70.
    */
   public String pastedText = "";
   /**
    * Static, so it outlives this instance and survives the -1 rebuild that follows the final setup
    * step.
    */
   public static boolean skipTutorial = false;
   /**
    * Fade rate in alpha per second: 0.5 for the opening fade-in (2 s), 1.0 for the fade-out as the
    * logo leaves (1 s), and 2.5 for page fade-ins (0.4 s).
    */
   public float slideSpeed = 0.5f;

   public StartupScreen(MainGame theGame, ServerCallback serverCall) {
      game = theGame;
      platform = serverCall;
      clearColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
      layoutHolder = new GlyphLayout();

      // Both fonts load the same font file and atlas region with the same scale. They differ only
      // in letter spacing: 0.1 for headers and -0.2 for body text.
      headerLabel = new BitmapFont(Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
      // Linear filtering keeps glyphs smooth at the non-integer scale of 1.3125 by 1.25.
      headerLabel.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
      headerLabel.data.setScale(1.3125f, 1.25f);
      headerLabel.data.setSpacing(0.1f);

      bodyLabel = new BitmapFont(Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
      bodyLabel.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
      bodyLabel.data.setScale(1.3125f, 1.25f);
      bodyLabel.data.setSpacing(-0.2f);

      button = new com.badlogic.gdx.math.Rectangle(0, 0, 300, 70);
      camera = new OrthographicCamera();
      // y points up with the origin at bottom left, which is why top rows are placed at
      // screenHeight minus an offset.
      camera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
      // FitViewport letterboxes the screenWidth by screenHeight space on any display. render
      // unprojects touches through it, so hit boxes use the same units as drawing.
      viewport = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight, camera);

      new Thread(new ScreenTask(this, theGame)).start();

      // Starting at alpha 0 in state 1 fades the logo in at slideSpeed 0.5. That takes about 2 s,
      // or 0.5 s in debugMode, where updateFade gets four times the delta.
      fadeAlpha = 0.0f;
      fadeState = 1;
      nextAction = 0;
      Gdx.input.setInputProcessor(this);
   }

   @Override
   public void render(float delta) {
      Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.0f);
      // 16384 is the OpenGL color buffer bit, so only colors are cleared each frame.
      Gdx.gl.glClear(16384);

      camera.update();
      game.spriteCache.setProjectionMatrix(camera.combined);
      game.spriteCache.begin();

      // While a fade runs, everything drawn this frame takes fadeAlpha as its alpha; the block
      // near the end restores opaque white.
      if (fadeState != 0) {
         game.spriteCache.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
         headerLabel.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
         bodyLabel.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
      }

      if (pageId == 0) {
         // logo animation: 0 slides in, 1 rises, 2 settles back, 3 slides out
         switch (animStage) {
            case 0:
               // Frames of 0.1 s or longer add nothing, so a long stall does not skip the
               // animation.
               if (delta < 0.1f) {
                  stageTimer += delta * (MainGame.debugMode ? 4 : 1);
               }

               if (stageTimer > 1.0f) {
                  stageTimer = 0.0f;
                  // Blocks the render thread until loadAndCheck has created the lobby screen, so
                  // loadAssets() below never runs before that screen exists.
                  while (!loadDone) {
                     try { Thread.sleep(10L); } catch (Exception se) {}
                  }
                  // Runs on the render thread, only after the wait above has seen the lobby screen
                  // created.
                  game.lobbyScreen.loadAssets();
                  // No break on this path: control falls into case 1 in the same frame, so the
                  // logo is still drawn instead of leaving an empty frame.
                  animStage = 1;
               } else {
                  // Both parts rise from y -200: part 1 ends at 350 with pow2In and part 2 at 290
                  // with fade, so the pieces arrive at different paces.
                  float y1 = Interpolation.pow2In.apply(-200.0f, 350.0f, stageTimer / 1.0f);
                  float y2 = Interpolation.fade.apply(-200.0f, 290.0f, stageTimer / 1.0f);
                  // Regions are drawn at half size, so subtracting a quarter of the region width
                  // centers them on screenWidth / 2.
                  game.spriteCache.draw(GameAssets.spriteLogoPart1, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart1.regionWidth / 4.0f), y1, GameAssets.spriteLogoPart1.regionWidth / 2.0f, GameAssets.spriteLogoPart1.regionHeight / 2.0f);
                  game.spriteCache.draw(GameAssets.spriteLogoPart2, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart2.regionWidth / 4.0f), y2, GameAssets.spriteLogoPart2.regionWidth / 2.0f, GameAssets.spriteLogoPart2.regionHeight / 2.0f);
                  break;
               }

            case 1:
               if (delta < 0.1f) {
                  stageTimer += delta * (MainGame.debugMode ? 4 : 1);
               }

               if (stageTimer > 1.0f) {
                  stageTimer = 0.0f;
                  animStage = 2;
               } else {
                  // Lifts part 1 by 30 and part 2 by 20 over one second. On completion this case
                  // also falls through, here into case 2.
                  float y1 = Interpolation.fastSlow.apply(0f + 350f, 30f + 350f, stageTimer / 1.0f);
                  float y2 = Interpolation.fastSlow.apply(0f + 290f, 20f + 290f, stageTimer / 1.0f);
                  game.spriteCache.draw(GameAssets.spriteLogoPart1, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart1.regionWidth / 4.0f), y1, GameAssets.spriteLogoPart1.regionWidth / 2.0f, GameAssets.spriteLogoPart1.regionHeight / 2.0f);
                  game.spriteCache.draw(GameAssets.spriteLogoPart2, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart2.regionWidth / 4.0f), y2, GameAssets.spriteLogoPart2.regionWidth / 2.0f, GameAssets.spriteLogoPart2.regionHeight / 2.0f);
                  break;
               }

            // Settles the pieces back from 380 and 310 to their rest heights. This stage has no
            // 0.1 s frame cap and runs at half speed outside debugMode.
            case 2: {
               stageTimer += (delta * (MainGame.debugMode ? 4.0 : 0.5));
               if (stageTimer > 1.0f) {
                  stageTimer = 1.0f;
               }

               float y1 = Interpolation.smooth.apply(380f, 350f, stageTimer / 1.0f);
               float y2 = Interpolation.smooth.apply(310f, 290f, stageTimer / 1.0f);
               game.spriteCache.draw(GameAssets.spriteLogoPart1, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart1.regionWidth / 4.0f), y1, GameAssets.spriteLogoPart1.regionWidth / 2.0f, GameAssets.spriteLogoPart1.regionHeight / 2.0f);
               game.spriteCache.draw(GameAssets.spriteLogoPart2, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart2.regionWidth / 4.0f), y2, GameAssets.spriteLogoPart2.regionWidth / 2.0f, GameAssets.spriteLogoPart2.regionHeight / 2.0f);

               // The timer is clamped at 1.0, so this test always fires. At speed 0.5 outside
               // debugMode, a settle takes about 1.96 s.
               if (stageTimer > 0.98f) {
                  stageTimer = 0.0f;
                  // A finished load ends the loop only here. The logo slides out while alpha fades
                  // from 1 at speed 1.0, so both last about one second. Otherwise stage 1 starts
                  // another rise.
                  if (transitionPending) {
                     animStage = 3;
                     fadeAlpha = 1.0f;
                     fadeState = 2;
                     slideSpeed = 1.0f;
                  } else {
                     animStage = 1;
                  }
               }
               break;
            }

            case 3:
               // No frame cap in this stage either. The page that follows is chosen by updateFade
               // when the fade-out ends, not by this stage.
               stageTimer += delta * (MainGame.debugMode ? 4 : 1);

               if (stageTimer > 1.0f) {
                  stageTimer = 0.0f;
                  animStage = 1;
               } else {
                  float y1 = Interpolation.pow2.apply(350.0f, -200.0f, stageTimer / 1.0f);
                  float y2 = Interpolation.fade.apply(290.0f, -200.0f, stageTimer / 1.0f);
                  game.spriteCache.draw(GameAssets.spriteLogoPart1, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart1.regionWidth / 4.0f), y1, GameAssets.spriteLogoPart1.regionWidth / 2.0f, GameAssets.spriteLogoPart1.regionHeight / 2.0f);
                  game.spriteCache.draw(GameAssets.spriteLogoPart2, MainGame.screenWidth / 2.0f - (GameAssets.spriteLogoPart2.regionWidth / 4.0f), y2, GameAssets.spriteLogoPart2.regionWidth / 2.0f, GameAssets.spriteLogoPart2.regionHeight / 2.0f);
               }
               break;
         }
      } else if (pageId == 2) {
         // Each string is measured first and then drawn at half its width left of center.
         layoutHolder.setText(headerLabel, "Update available");
         headerLabel.draw(game.spriteCache, "Update available", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 50);
         layoutHolder.setText(bodyLabel, "Please update the game to enjoy\nthe new features.");
         bodyLabel.draw(game.spriteCache, "Please update the game to enjoy\nthe new features.", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 100);

         game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 150.0f, 400.0f, 300.0f, 70.0f);
         layoutHolder.setText(bodyLabel, "UPDATE");
         bodyLabel.draw(game.spriteCache, "UPDATE", MainGame.screenWidth / 2.0f - layoutHolder.width / 2.0f, 450.0f);
      } else if (pageId == 3) {
         layoutHolder.setText(headerLabel, "Alert");
         headerLabel.draw(game.spriteCache, "Alert", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 50);
         // alertText was already wrapped to screenWidth - 100 by loadAndCheck, so it is centered
         // as one block.
         layoutHolder.setText(bodyLabel, alertText);
         bodyLabel.draw(game.spriteCache, alertText, MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 100);

         // Same rectangle as the GOT IT! hit test below: centered, at y 100, 300 by 70.
         game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 150.0f, 100.0f, 300.0f, 70.0f);
         layoutHolder.setText(bodyLabel, "GOT IT!");
         bodyLabel.draw(game.spriteCache, "GOT IT!", MainGame.screenWidth / 2.0f - layoutHolder.width / 2.0f, 150.0f);
      } else if (pageId == 4) {
         if (setupStep == 0) {
            layoutHolder.setText(headerLabel, "SETUP");
            headerLabel.draw(game.spriteCache, "SETUP", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 50);
            layoutHolder.setText(bodyLabel, "Welcome! Thank you for downloading CC.\n\nBy continuing, you agree to our terms and conditions.");
            bodyLabel.draw(game.spriteCache, "Welcome! Thank you for downloading CC.\n\nBy continuing, you agree to our terms and conditions.", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 170);

            // I AGREE sits right of center (x +50, 400 wide) and Terms on the left (x -450). The
            // label offsets of 250 either way put each text at its button's middle, and 135 +
            // height / 2 centers it in the 100 to 170 band.
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f + 50.0f, 100.0f, 400.0f, 70.0f);
            layoutHolder.setText(bodyLabel, "I AGREE");
            bodyLabel.draw(game.spriteCache, "I AGREE", MainGame.screenWidth / 2.0f - layoutHolder.width / 2 + 250f, 135.0f + layoutHolder.height / 2.0f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 450.0f, 100.0f, 400.0f, 70.0f);
            layoutHolder.setText(bodyLabel, "Terms & conditions");
            bodyLabel.draw(game.spriteCache, "Terms & conditions", MainGame.screenWidth / 2.0f - 250f - layoutHolder.width / 2, 135.0f + layoutHolder.height / 2.0f);
         } else if (setupStep == 1) {
            layoutHolder.setText(headerLabel, "SETUP");
            headerLabel.draw(game.spriteCache, "SETUP", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 50);
            layoutHolder.setText(bodyLabel, "Please enter a username.");
            bodyLabel.draw(game.spriteCache, "Please enter a username.", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 100);
            // Works on a copy and writes it back to username after the key checks.
            String usernameView = username;
            boolean typedTextReady = false;

            // The 100-character limit gates only the appends in this block; keyTyped appends to
            // username separately.
            if (usernameView.length() < 100) {
               // When the platform supplies native text input, its text replaces the field whole
               // and the key polling is skipped.
               typedTextReady = ((ReviewController) platform).usesNativeInput();
               if (typedTextReady) {
                  usernameView = ((ReviewController) platform).getInputText();
               } else {
                  // -1 asks libGDX whether any key was just pressed. Space appends a blank, key 67
                  // is left to the removal check below, and any other key appends pastedText.
                  boolean anyKeyPressed = Gdx.input.isKeyJustPressed(-1);
                  if (anyKeyPressed) {
                     if (Gdx.input.isKeyJustPressed(62)) {
                        usernameView += " ";
                     } else if (!Gdx.input.isKeyJustPressed(67)) {
                        usernameView = usernameView + pastedText;
                     }
                  }
               }
            }

            // text handed over by the platform is taken as it is
            if (!typedTextReady && Gdx.input.isKeyJustPressed(67) && usernameView.length() > 0) {
               usernameView = usernameView.substring(0, usernameView.length() - 1);
            }

            username = usernameView;
            layoutHolder.setText(headerLabel, username);
            // Short names start at x 520, just inside the underline that begins at 514. From 490
            // wide on, x = 1010 - width keeps the right edge at 1010, so the text grows leftwards.
            // Example: width 300 draws at 520, width 600 at 410.
            headerLabel.draw(game.spriteCache, username, layoutHolder.width < 490f ? 520f : (1010.0f - layoutHolder.width), 505f);

            // The underline fades with the page while a fade runs and is opaque otherwise.
            game.spriteCache.setColor(1.0f, 1.0f, 1.0f, fadeState != 0 ? fadeAlpha : 1.0f);
            game.spriteCache.draw(GameAssets.whiteSquare, 514f, 470f, 500f, 2f);
            headerLabel.draw(game.spriteCache, "Username:", 265f, 505f);

            layoutHolder.setText(bodyLabel, "Can't type?");
            // Drawn with its top at height + 200. The tap box further down pads it by 20 on each
            // side, spanning y 180 to height + 220.
            bodyLabel.draw(game.spriteCache, "Can't type?", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, layoutHolder.height + 200f);

            // NEXT is the right button (x +50 to +350) and Anonymous the left one (x -350 to -50);
            // labels are offset by 200 either way to reach the middles.
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f + 50.0f, 100.0f, 300.0f, 70.0f);
            layoutHolder.setText(bodyLabel, "NEXT");
            bodyLabel.draw(game.spriteCache, "NEXT", MainGame.screenWidth / 2.0f - layoutHolder.width / 2 + 200f, 135.0f + layoutHolder.height / 2.0f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 350.0f, 100.0f, 300.0f, 70.0f);
            layoutHolder.setText(bodyLabel, "Anonymous");
            bodyLabel.draw(game.spriteCache, "Anonymous", MainGame.screenWidth / 2.0f - 200f - layoutHolder.width / 2, 135.0f + layoutHolder.height / 2.0f);
         } else if (setupStep == 2) {
            layoutHolder.setText(headerLabel, "SETUP");
            headerLabel.draw(game.spriteCache, "SETUP", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 50);
            layoutHolder.setText(bodyLabel, "All set! You can now start playing CC.\n\nHave fun!");
            bodyLabel.draw(game.spriteCache, "All set! You can now start playing CC.\n\nHave fun!", MainGame.screenWidth / 2.0f - layoutHolder.width / 2, MainGame.screenHeight - 170);
            // Two 300-wide buttons at x -350 and x +50 from center; SKIP is drawn over the left
            // one and START TUTORIAL! over the right one.
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 300.0f * 0.5f - 200f, 100.0f, 300.0f, 70.0f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2.0f - 300.0f * 0.5f + 200f, 100.0f, 300.0f, 70.0f);
            layoutHolder.setText(bodyLabel, "START TUTORIAL!");
            bodyLabel.draw(game.spriteCache, "START TUTORIAL!", MainGame.screenWidth / 2.0f - layoutHolder.width / 2 + 200f, 135.0f + layoutHolder.height / 2.0f);
            layoutHolder.setText(bodyLabel, "SKIP");
            bodyLabel.draw(game.spriteCache, "SKIP", MainGame.screenWidth / 2.0f - layoutHolder.width / 2 - 200f, 135.0f + layoutHolder.height / 2.0f);
         }
      }

      // The toast draws in opaque red even during a fade; headerLabel then goes back to opaque
      // white.
      if (System.currentTimeMillis() < toastStart + toastDuration) {
         layoutHolder.setText(headerLabel, toastText);

         headerLabel.setColor(1.0f, 0.0f, 0.0f, 1.0f);
         headerLabel.draw(game.spriteCache, toastText, MainGame.screenWidth / 2.0f - layoutHolder.width / 2.0f, 400f);
         headerLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
      }

      if (fadeState != 0) {
         // Restores opaque white so the next frame starts untinted.
         game.spriteCache.setColor(1.0f, 1.0f, 1.0f, 1.0f);
         headerLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
         bodyLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
      }

      game.spriteCache.end();

      // Taps are polled here rather than in touchDown, and only while no fade runs, so a button
      // cannot be hit again during its own fade-out.
      if (Gdx.input.justTouched() && fadeState == 0) {
         Vector2 cursor = new Vector2(Gdx.input.getX(), Gdx.input.getY());
         // Maps window pixels into the virtual screen, flipping y so the point matches the drawing
         // coordinates.
         viewport.unproject(cursor);

         if (pageId == 3) {
            button.set(MainGame.screenWidth / 2.0f - 150.0f, 100f, 300f, 70f);
            // Saving checkAlert false makes the rebuilt screen skip the alert fetch. loadAndCheck
            // sets it back to true once it reaches the lobby path, so the alert is fetched again
            // on a later run.
            if (button.contains(cursor)) {
               ((AndroidPreferences) prefs).edit();
               ((AndroidPreferences) prefs).editor.putBoolean("checkAlert", false);
               ((AndroidPreferences) prefs).flush();
               fadeState = 2;
               nextAction = -1;
            }
         } else if (pageId == 4 && setupStep == 1) {
            // layoutHolder holds whatever was measured last, so the label is measured again to
            // rebuild its tap box.
            layoutHolder.setText(bodyLabel, "Can't type?");
            button.set(MainGame.screenWidth / 2.0f - layoutHolder.width / 2 - 20, 180f, layoutHolder.width + 40f, layoutHolder.height + 40f);

            if (button.contains(cursor)) {
               // Opens the platform text dialog for entering a name without typing into the field.
               Gdx.input.getTextInput(new GameCodeCallback(this), "Enter a username: ", "", "");
            } else {
               button.set(MainGame.screenWidth / 2.0f - 350.0f, 100f, 300f, 70f);

               if (button.contains(cursor)) {
                  // requestBusy stops a second request while one is running; the request itself
                  // runs off the render thread.
                  if (!requestBusy) {
                     new Thread(new AnonymousJoinTask(this)).start();
                  }
               } else {
                  button.set(MainGame.screenWidth / 2.0f + 50.0f, 100.0f, 300.0f, 70.0f);

                  if (button.contains(cursor)) {
                     if (!requestBusy) {
                        new Thread(new HostConnectTask(this)).start();
                     }
                  } else {
                     // Any tap outside the three buttons flips keyboardVisible, but only when there is
                     // no hardware keyboard.
                     if (!((ReviewController) game.platform).hasHardwareKeyboard()) {
                        keyboardVisible = !keyboardVisible;
                        // If the platform cannot set input focus, the libGDX on-screen keyboard is
                        // toggled instead.
                        if (!((ReviewController) platform).setInputFocus(keyboardVisible)) Gdx.input.setOnscreenKeyboardVisible(keyboardVisible);
                     }
                  }
               }
            }
         } else if (pageId == 4 && setupStep == 2) {
            button.set(MainGame.screenWidth / 2.0f - (300.0f * 0.5f) - 200f, 100.0f, 300.0f, 70.0f);
            // The two boxes do not overlap, so at most one of these tests passes. Both restart the
            // screen via nextAction -1 and clear username; the right-hand one also sets the static
            // skipTutorial.
            if (button.contains(cursor)) {
               nextAction = -1;
               fadeState = 2;
               username = "";
            }

            button.set(MainGame.screenWidth / 2.0f - (300.0f * 0.5f) + 200f, 100.0f, 300.0f, 70.0f);
            if (button.contains(cursor)) {
               nextAction = -1;
               fadeState = 2;
               skipTutorial = true;
               username = "";
            }
         } else if (pageId == 4 && setupStep == 0) {
            button.set(MainGame.screenWidth / 2.0f - 450.0f, 100f, 400f, 70f);
            if (button.contains(cursor)) {
               System.out.println("Opening terms...");
               Gdx.net.openURI("https://legal.example/terms.html");
            }

            button.set(MainGame.screenWidth / 2.0f + 50.0f, 100.0f, 400.0f, 70.0f);
            if (button.contains(cursor)) {
               // With setupStep 0 this is 41, so the fade-out lands on setup step 1, the username
               // step.
               nextAction = 40 + setupStep + 1;
               fadeState = 2;
               username = "";
            }
         }
      }

      // Fades advance after drawing, so a change made by a tap this frame shows from the next
      // frame.
      updateFade(delta * (MainGame.debugMode ? 4 : 1));
   }

   /**
    * Each StartupScreen builds its own two fonts, so updateFade disposes them when it leaves this
    * instance.
    */
   public void disposeFonts() {
      headerLabel.dispose();
      bodyLabel.dispose();
   }

   @Override
   public void pause() {}

   @Override
   public boolean keyDown(int keycode) {
      return false;
   }

   /**
    * Shows toast for time milliseconds from now, replacing any toast already showing. Example:
    * time 2000 keeps it on screen for two seconds.
    */
   public static void showToast(StartupScreen scene, String toast, long time) {
      scene.toastText = toast;
      scene.toastStart = System.currentTimeMillis();
      scene.toastDuration = time;
   }

   @Override
   public boolean keyTyped(char character) {
      // Any character in this set is appended to username whatever page is showing; other
      // characters fall through to the key 66 (Enter in libGDX) check.
      if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-×÷!$%^&*)(:;,`~|<>{}_[]°@.".contains("" + character)) {
         username += character;
      } else if (Gdx.input.isKeyJustPressed(66)) {
         if (pageId == 4 && setupStep == 1) {
            if (requestBusy) return true;
            // Enter on the username step starts the retry task, unless a request is already
            // running.
            new Thread(new HostConnectRetryTask(this)).start();
         }
      }

      // Returning true marks every typed character as handled.
      return true;
   }

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }

   @Override
   public void resize(int width, int height) {
      viewport.update(width, height);
   }

   @Override
   public void show() {}

   @Override
   public void resume() {}

   @Override
   public void hide() {}

   @Override
   public boolean keyUp(int keycode) {
      // Every key release except key 70 empties pastedText.
      if (keycode != 70) {
         pastedText = "";
      }
      return true;
   }

   /**
    * Blocks on network fetches and waitMillis, so it must not run on the render thread, which
    * would stop drawing. Each of its four exits sets nextAction (3, -3, 4 or -2) and
    * transitionPending.
    */
   public final void loadAndCheck() {
      long start = System.currentTimeMillis();
      game.createLobbyScreen();
      loadDone = true;

      prefs = Gdx.app.getPreferences("CCPrefs");

      // A stored 0, or no value, marks the first launch. The current time is saved, so later
      // launches skip this block.
      long firstLaunchTime = ((AndroidPreferences) prefs).sharedPrefs.getLong("TIME_FIRST_LAUNCH", 0L);

      if (firstLaunchTime == 0) {
         ((AndroidPreferences) prefs).edit();
         ((AndroidPreferences) prefs).editor.putLong("TIME_FIRST_LAUNCH", System.currentTimeMillis());
         ((AndroidPreferences) prefs).flush();

         game.profileStore.reset();

         game.profileStore.eventType = "FIRST_LAUNCH";
         game.profileStore.timestamp = System.currentTimeMillis();
         game.profileStore.sendUsage();
      }

      boolean checkAlert = ((AndroidPreferences) prefs).sharedPrefs.getBoolean("checkAlert", true);

      if (checkAlert) {
         // Any reply other than error, 0 or ERROR counts as alert text. It leads to page 3 and
         // returns before the update check, the account check and all preference loading.
         String alert = WorldScreen.fetchText("http://api.example/CC/getAlert.php");
         if (!alert.equals("error") && !alert.equals("0") && !alert.equals("ERROR")) {
            alertText = game.ui.wrapText(bodyLabel, alert, MainGame.screenWidth - 100);
            nextAction = 3;
            transitionPending = true;
            return;
         }
      }

      boolean checkUpdateCondition = ((AndroidPreferences) prefs).sharedPrefs.getBoolean("checkUpdate", true);

      if (checkUpdateCondition) {
         String rev = WorldScreen.fetchText(game.versionUrl);

         // A reply that is not an integer throws and is ignored, as is a build number not above
         // MainGame.revision; both fall through to the account check. Example: with revision 12, a
         // reply of 13 goes to UpdateScreen.
         if (!rev.equals("error")) {
            try {
               int versionValue = Integer.parseInt(rev);
               if (versionValue > MainGame.revision) {
                  nextAction = -3;
                  transitionPending = true;
                  System.out.println("Update available (build " + rev + ")");
                  return;
               }
            } catch (Exception e) {}
         }
      }

      // Without an account it waits a second, then sends the screen to page 4. setupStep is still
      // 0 on a fresh instance, so setup opens on the terms step.
      if (!game.serverSession.hasAccount) {
         waitMillis(1000);
         nextAction = 4;
         transitionPending = true;

         return;
      } else {
         game.serverSession.ensureUserID();
      }

      // controlNames and controlKeys must be at least as long as keys.
      for (int i = 0; i < game.keys.length; i++) {
         game.keys[i] = ((AndroidPreferences) prefs).getInteger(MainGame.controlNames[i], MainGame.controlKeys[i]);
      }

      ((AndroidPreferences) prefs).edit();
      ((AndroidPreferences) prefs).editor.putBoolean("checkUpdate", true);
      ((AndroidPreferences) prefs).edit();
      ((AndroidPreferences) prefs).editor.putBoolean("checkAlert", true);
      ((AndroidPreferences) prefs).flush();

      game.backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("CC_N1.ogg"));
      // Volume is stored as a whole percent and defaults to 50, which gives 0.5; a stored 80 gives
      // 0.8.
      game.musicVolume = ((AndroidPreferences) prefs).sharedPrefs.getInt("VolumeMusic", (int)(0.5f * 100)) / 100f;

      MainGame.controlMode = ((AndroidPreferences) prefs).sharedPrefs.getInt("controlType", MainGame.controlMode);
      game.localKnown = ((AndroidPreferences) prefs).sharedPrefs.getBoolean("localKnown", false);
      game.vibrationEnabled = ((AndroidPreferences) prefs).sharedPrefs.getBoolean("vibrate", true);
      GameWorld.enabled = ((AndroidPreferences) prefs).sharedPrefs.getBoolean("percentageHealth", true);

      // The Android player may be null; volume and looping are set only when it exists.
      MediaPlayer volumePlayer = ((AndroidMusic) game.backgroundMusic).player;
      if (volumePlayer != null) {
         volumePlayer.setVolume(game.musicVolume, game.musicVolume);
      }
      MediaPlayer loopingPlayer = ((AndroidMusic) game.backgroundMusic).player;
      if (loopingPlayer != null) {
         loopingPlayer.setLooping(true);
      }

      // Same reset-then-send sequence as the first-launch event, with a different event type.
      game.profileStore.reset();

      game.profileStore.eventType = "LAUNCH";
      game.profileStore.timestamp = System.currentTimeMillis();
      game.profileStore.sendUsage();

      // Waits 2000 ms when not debugMode and 1000 ms in debugMode before asking for the
      // transition.
      if (!MainGame.debugMode) {
         waitMillis(2000);
      } else {
         waitMillis(1000);
      }

      transitionPending = true;
      // -2 calls game.setupLobby() when the fade-out ends.
      nextAction = -2;

      System.out.println("Loading time: " + (System.currentTimeMillis() - start) + "ms");
   }

   /**
    * Holds the calling thread for at least milis ms by waiting on this object's monitor. A notify
    * or interrupt only restarts the wait for the remaining time, and zero or negative milis
    * returns at once.
    */
   public final void waitMillis(long milis) {
      long start = System.currentTimeMillis();

      while (System.currentTimeMillis() < start + milis) {
         // wait(0) would block until notified, so always wait at least 1 ms
         synchronized(this) {try {wait(Math.max(1L, milis - (System.currentTimeMillis() - start)));} catch (Exception e) {}}
      }
   }

   /**
    * Moves fadeAlpha by delta * slideSpeed and runs the nextAction when a fade-out crosses zero.
    * Example: at slideSpeed 2.5 and 60 frames a second, a fade-in gains about 0.042 per frame and
    * ends after 24 frames.
    */
   public final void updateFade(float delta) {
      if (fadeState == 1) {
         fadeAlpha += delta * slideSpeed;

         // Clamping and returning to state 0 is what lets render accept taps again.
         if (fadeAlpha > 1.0f) {
            fadeAlpha = 1.0f;
            fadeState = 0;
         }
      } else if (fadeState == 2) {
         fadeAlpha -= delta * slideSpeed;

         if (fadeAlpha < 0.0f) {
            fadeAlpha = 0.0f;
            fadeState = 0;

            if (nextAction == -1) {
               // A new StartupScreen starts the whole flow again, including a new ScreenTask; this
               // instance's fonts are then disposed.
               game.setScreen(new StartupScreen(game, platform));
               disposeFonts();
            } else if (nextAction == -2) {
            	game.setupLobby();
            	
            	// Music starts only above 10 percent, so a stored volume of 10 stays silent; any
            	// failure to play is swallowed.
            	try { if (game.musicVolume > 0.1f) { ((AndroidMusic)game.backgroundMusic).play(); } } catch (Exception e) { }

               disposeFonts();
            } else if (nextAction == -3) {
               game.setScreen(new UpdateScreen(game));
               disposeFonts();
            } else {
               // 0-9 selects a page, 40-49 a setup step
               if (nextAction / 10 == 0) { pageId = nextAction; }
               // Example: 41 / 10 is 4, so setupStep becomes 1; 3 / 10 is 0, so pageId becomes 3.
               if (nextAction / 10 == 4) { setupStep = nextAction - 40; }

               // The chosen page fades in from alpha 0 at speed 2.5, taking 0.4 s.
               fadeAlpha = 0.0f;
               fadeState = 1;

               slideSpeed = 2.5f;
            }
         }
      }
   }
}
