/*
 * Runs an update prompt as panels picked by panel: 0 offers the update, 1 shows download progress,
 * 2 reports success, 3 and 5 point to manual updating, and 4 reports failure. Panel changes go
 * through a fade state machine. State 1 fades out, then switches to nextState or, for -1, leaves
 * for a new StartupScreen. State 2 fades in, and state 0 is idle and alone accepts taps. On
 * desktop, UPDATE starts an UpdateInstaller thread given this screen. render reads
 * downloadProgress and errorMessage each frame. downloadFile, fetchFileSize and waitFor block, so
 * they belong off the render thread.
 */
package app.menu;

import app.online.GameAssets;
import app.review.MainGame;
import app.review.ReviewController;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpdateScreen implements Screen {

    public MainGame game;
    public String statusMessage;
    public GlyphLayout layout;
    public BitmapFont titleFont;
    public BitmapFont bodyFont;
    public com.badlogic.gdx.math.Rectangle buttonBounds;
    /**
     * Empty until a download step fails; shown after the progress text on panel 1 and under the
     * failure text on panel 4.
     */
    public String errorMessage = "";
    public com.badlogic.gdx.graphics.OrthographicCamera camera;
    public com.badlogic.gdx.utils.viewport.Viewport viewport;
    public int downloadProgress = 0;
    /**
     * Alpha applied to the batch and fonts while a fade runs.
     */
    public float fadeAlpha = 0;
    /**
     * Fade progress, advancing 3 per second from 0 until it passes 1, so a fade lasts about a
     * third of a second.
     */
    public float stateTimer = 0;
    public int state = 0; // 1 = fading out, 2 = fading in
    public int nextState = 0;
    public int panel = 0;

    public UpdateScreen(MainGame game) {
        this.game = game;
        layout = new GlyphLayout();

        titleFont = new BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        // linear filtering for the font texture
        titleFont.getRegion().texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titleFont.data.setScale(21f/16f, 1.25f);	//21
        titleFont.data.setSpacing(0.1f);

        bodyFont = new BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        bodyFont.getRegion().texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bodyFont.data.setScale(21f/16f, 1.25f);	//21
        bodyFont.data.setSpacing(-0.2f);

        buttonBounds = new com.badlogic.gdx.math.Rectangle(0, 0, 300, 70);

        camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        camera.setToOrtho(false, game.screenWidth, game.screenHeight);
        viewport = new FitViewport(game.screenWidth, game.screenHeight, camera);

        // Starting in state 2 fades the first panel in from black and keeps taps off until that
        // finishes.
        state = 2;
    }

    @Override
    public void render(float dt) {
        // Caps the step at 1/30 s, so a long frame, such as one after a pause, moves stateTimer by
        // at most 0.1 and every fade spans at least ten frames.
        dt = Math.min(dt, 1f/30f);

        //FADING
        if(state == 1) {
            stateTimer += dt * 3f;
            // smooth2 eases alpha from 1 down to 0 as stateTimer goes from 0 to 1; stateTimer can
            // pass 1 by up to 0.1, which is why alpha is pinned to 0 on completion.
            fadeAlpha = Interpolation.smooth2.apply(1, 0, stateTimer);
            if(stateTimer > 1) {
                stateTimer = 0;
                fadeAlpha = 0;
                // A non-negative nextState becomes the new panel and starts the fade-in; the
                // switch happens at zero alpha, so the change is never seen.
                if(nextState >= 0) {
                    state = 2;
                    panel = nextState;
                } else if(nextState == -1) {
                    game.setScreen(new StartupScreen(game, game.platform));

                    titleFont.dispose();
                    bodyFont.dispose();
                }
            }
        } else if(state == 2) {
            stateTimer += dt * 3f;
            // The fade-in eases alpha from 0 up to 1 with smoother. On completion, state returns
            // to 0, the only state in which the tap check below runs, so one touch can't queue two
            // transitions.
            fadeAlpha = Interpolation.smoother.apply(0, 1, stateTimer);
            if(stateTimer > 1) {
                stateTimer = 0;
                fadeAlpha = 1;
                state = 0;
            }
        }

        //INPUT
        if (com.badlogic.gdx.Gdx.input.justTouched() && state == 0) {
            Vector2 touchPoint = new Vector2(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY());
            viewport.unproject(touchPoint);	// screen to world coordinates

            switch (panel) {
                case 0:
                    buttonBounds.set(game.screenWidth / 2 - 150, 300, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        // UPDATE routes by backend: Android goes to panel 5, desktop goes to panel
                        // 1 with the installer started at once so downloading overlaps the fade,
                        // and any other backend goes to panel 3.
                        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Android) {
                            state = 1;
                            nextState = 5;
                        } else if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
                            state = 1;
                            nextState = 1;

                            new Thread(new UpdateInstaller(this)).start();
                        } else {
                            state = 1;
                            nextState = 3;
                        }
                    }
                    // LET ME DO IT skips the installer: Android goes to panel 5, every other
                    // backend to panel 3.
                    buttonBounds.set(game.screenWidth / 2 - 150, 200, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        state = 1;

                        if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Android) {
                            nextState = 5;
                        } else {
                            nextState = 3;
                        }
                    }
                    // NO THANKS stores checkUpdate as false in the CCPrefs preferences, then fades
                    // out with nextState -1 to leave for the StartupScreen.
                    buttonBounds.set(game.screenWidth / 2 - 150, 100, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        // turn off the update check
                        AndroidPreferences prefs = (AndroidPreferences) com.badlogic.gdx.Gdx.app.getPreferences("CCPrefs");
                        // edit opens the editor that putBoolean writes to, and flush commits it;
                        // without flush the value would not be saved.
                        prefs.edit();
                        prefs.editor.putBoolean("checkUpdate", false);
                        prefs.flush();

                        state = 1;
                        nextState = -1;
                    }
                    break;
                case 3:
                // Panels 3 and 5 share a layout. The upper button opens game.websiteUrl through
                // the platform's openStore without changing panel, and the lower one fades back to
                // panel 0.
                case 5:
                    buttonBounds.set(game.screenWidth / 2 - 150, 200, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        ((ReviewController) game.platform).openStore(game.websiteUrl);
                    }

                    buttonBounds.set(game.screenWidth / 2 - 150, 100, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        state = 1;
                        nextState = 0;
                    }
                    break;
                // Panel 4 has only the lower button, which fades back to panel 0; panels 1 and 2
                // have no case, so taps there do nothing.
                case 4:
                    buttonBounds.set(game.screenWidth / 2 - 150, 100, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        state = 1;
                        nextState = 0;
                    }
                    break;
            }

        }

        //RENDERING
        com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 1);
        com.badlogic.gdx.Gdx.gl.glClear(16384); // clear the color buffer

        camera.update();
        game.spriteCache.setProjectionMatrix(camera.combined);
        game.spriteCache.begin();

        // The batch belongs to game and other screens draw with it, so the fade alpha is set only
        // while fading and is reset to opaque white before end.
        if(state != 0) {
            game.spriteCache.setColor(1, 1, 1, fadeAlpha);
            titleFont.setColor(1, 1, 1, fadeAlpha);
            bodyFont.setColor(1, 1, 1, fadeAlpha);
        }

        switch(panel) {
            case 0:
                // The logo is drawn at a sixth of its region size with its top edge 30 units below
                // the screen top; for a region 120 high, it is drawn 20 high at y = screenHeight -
                // 50.
                game.spriteCache.draw(GameAssets.spriteLogoPart2, 30, game.screenHeight - 30 - GameAssets.spriteLogoPart2.regionHeight / 6, GameAssets.spriteLogoPart2.regionWidth / 6, GameAssets.spriteLogoPart2.regionHeight / 6);

                layout.setText(titleFont, "Update available");
                titleFont.draw(game.spriteCache, "Update available", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "There's an update available for download!\nDo you want to update the game?";

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);

                // Three centred buttons sit at y 100, 200 and 300, each 70 high. Each label is
                // drawn 50 above its button's bottom, matching the rectangles used for input.
                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 300, 300, 70);
                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 200, 300, 70);
                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 100, 300, 70);

                layout.setText(bodyFont, "UPDATE");
                bodyFont.draw(game.spriteCache, "UPDATE", game.screenWidth / 2 - layout.width / 2, 350);

                layout.setText(bodyFont, "LET ME DO IT");
                bodyFont.draw(game.spriteCache, "LET ME DO IT", game.screenWidth / 2 - layout.width / 2, 250);

                layout.setText(bodyFont, "NO THANKS");
                bodyFont.draw(game.spriteCache, "NO THANKS", game.screenWidth / 2 - layout.width / 2, 150);
                break;
            case 1:
                layout.setText(titleFont, "Please wait");
                titleFont.draw(game.spriteCache, "Please wait", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                // Rebuilt every frame, so values the installer thread writes appear on the next
                // frame, e.g. "42% -> " while errorMessage is still empty.
                statusMessage = "We're downloading and installing the update. This may take a moment.\n\n" + downloadProgress + "% -> " + errorMessage;

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);
                break;
            case 2:
                layout.setText(titleFont, "Done");
                titleFont.draw(game.spriteCache, "Done", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "The update was successfully installed!\nPlease restart the game.";

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);
                break;
            case 3:
                layout.setText(titleFont, "Update manually");
                titleFont.draw(game.spriteCache, "Update manually", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "You can download the update for this game directly\nfrom our site. Just download and install the update like\nyou did when installing the game.";

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);

                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 200, 300, 70);
                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 100, 300, 70);

                layout.setText(bodyFont, "GO TO SITE");
                bodyFont.draw(game.spriteCache, "GO TO SITE", game.screenWidth / 2 - layout.width / 2, 250);

                layout.setText(bodyFont, "BACK");
                bodyFont.draw(game.spriteCache, "BACK", game.screenWidth / 2 - layout.width / 2, 150);
                break;
            case 4:
                layout.setText(titleFont, "Update failed");
                titleFont.draw(game.spriteCache, "Update failed", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "Something went wrong during the update.\nPlease retry later or update manually.\n\n" + errorMessage;

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);

                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 100, 300, 70);

                layout.setText(bodyFont, "BACK TO MENU");
                bodyFont.draw(game.spriteCache, "BACK TO MENU", game.screenWidth / 2 - layout.width / 2, 150);
                break;
            case 5:
                layout.setText(titleFont, "Update manually");
                titleFont.draw(game.spriteCache, "Update manually", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "You can download the update manually on Google Play!";

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);

                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 200, 300, 70);
                game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 100, 300, 70);

                layout.setText(bodyFont, "OPEN");
                bodyFont.draw(game.spriteCache, "OPEN", game.screenWidth / 2 - layout.width / 2, 250);

                layout.setText(bodyFont, "BACK");
                bodyFont.draw(game.spriteCache, "BACK", game.screenWidth / 2 - layout.width / 2, 150);
                break;
        }

        if(state != 0) {
            game.spriteCache.setColor(1, 1, 1, 1);
            titleFont.setColor(1, 1, 1, 1);
            bodyFont.setColor(1, 1, 1, 1);
        }

        game.spriteCache.end();
    }

    @Override
    public void resize(int width, int height) {
        // Refits the fixed world size to the new window; the touch unprojection in render depends
        // on this being current.
        viewport.update(width, height);
    }

    @Override
    public void show() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void hide() {
    }

    /**
     * Copies the resource at from to the local path to in 1 KB chunks, updating downloadProgress
     * as it goes. It returns false with errorMessage set if the size probe fails or any step
     * throws, and true once the stream ends.
     */
    public final boolean downloadFile(String from, String to) {
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try {
            URL url = new URL(from);

            // A negative size means the probe failed or got no length; the download is refused
            // then, because progress divides by the size.
            int fileSize = fetchFileSize(url);

            System.out.println("File length: " + fileSize);
            if(fileSize < 0) {
                errorMessage = "Couldn't find update file.\n-> Check your internet connection.";
                return false;
            }

            in = new BufferedInputStream(url.openStream());
            fout = new FileOutputStream(to);

            final byte data[] = new byte[1024];
            int count;
            int bytesTransferred = 0;
            while ((count = in.read(data, 0, 1024)) != -1) {
                fout.write(data, 0, count);

                bytesTransferred = bytesTransferred + count;
                // The product is taken in long because bytes times 100 overflows int past
                // 21,474,836 bytes; e.g. 512 of 2048 bytes gives 25.
                downloadProgress = (int) ((long) bytesTransferred * 100 / fileSize);
            }
        } catch(Exception ex) {
            // Any failure, including a malformed URL, leaves its message in errorMessage, which
            // panels 1 and 4 display.
            errorMessage = "Error: " + ex.getMessage();
            return false;
        } finally {
            // Each close is guarded separately and its exception dropped, so a stream that was
            // never opened, and so is still null, doesn't stop the other from closing.
            try {
                in.close();
            } catch(Exception e) {
            }
            try {
                fout.close();
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * Asks for the size of the URL's target without downloading it. It returns -1 on any
     * IOException, and also when the server sends no length or a length beyond int range.
     */
    public final int fetchFileSize(URL url) {
        URLConnection connection = null;
        int fileSize = -1;
        try {
            connection = url.openConnection();
            // HEAD fetches only headers over HTTP; other URL types keep their default request.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod("HEAD");
            }
            // getInputStream sends the request and throws on failure, including HTTP error
            // statuses such as 404, which leaves the size at -1.
            connection.getInputStream();
            fileSize = connection.getContentLength();
        } catch (IOException e) {
            // size stays -1
        } finally {
            // The HTTP connection is released whether or not the probe succeeded.
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection) connection).disconnect();
        }
        return fileSize;
    }

    /**
     * Blocks the calling thread for dtMillis milliseconds by waiting on this screen's monitor;
     * zero or negative returns at once.
     */
    public final void waitFor(long dtMillis) {
        long startTime = System.currentTimeMillis();
        // Early wake-ups from notify are absorbed by re-checking the clock, and interruptions are
        // swallowed; if woken after 480 of 500 ms, it waits the remaining 20.
        while(System.currentTimeMillis() < startTime + dtMillis) {
            synchronized(this) {
                try {
                    // wait(0) would wait until notified, so always wait at least 1 ms
                    wait(Math.max(1L, dtMillis - (System.currentTimeMillis() - startTime)));
                } catch (Exception e) {
                }
            }
        }
    }

}
