package app.menu;

import app.online.GameAssets;
import app.review.MainGame;
import app.review.ReviewController;
import c.b.a.l;
import c.b.a.b.a.h;
import c.b.a.b.a.j;
import c.b.a.b.a.v;
import c.b.a.d.k;
import c.b.a.d.a.b_2;
import c.b.a.d.a.d_2;
import c.b.a.f.Interpolation;
import c.b.a.f.x;
import c.b.a.h.b.a_2;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpdateScreen implements l {

    public MainGame game;
    public String statusMessage;
    public d_2 layout;
    public b_2 titleFont;
    public b_2 bodyFont;
    public c.b.a.f.v buttonBounds;
    public String errorMessage = "";
    public c.b.a.d.h camera;
    public c.b.a.h.b.b_2 viewport;
    public int downloadProgress = 0;
    public float fadeAlpha = 0;
    public float stateTimer = 0;
    public int state = 0; // 1 = fading out, 2 = fading in
    public int nextState = 0;
    public int panel = 0;

    public UpdateScreen(MainGame game) {
        this.game = game;
        layout = new d_2();

        titleFont = new b_2(((h) a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.atlas.a("font"));
        // linear filtering for the font texture
        titleFont.f().a.a(k.a_2.Linear, k.a_2.Linear);
        titleFont.data.setScale(21f/16f, 1.25f);	//21
        titleFont.data.a(0.1f);

        bodyFont = new b_2(((h) a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.atlas.a("font"));
        bodyFont.f().a.a(k.a_2.Linear, k.a_2.Linear);
        bodyFont.data.setScale(21f/16f, 1.25f);	//21
        bodyFont.data.a(-0.2f);

        buttonBounds = new c.b.a.f.v(0, 0, 300, 70);

        camera = new c.b.a.d.h();
        camera.setToOrtho(false, game.screenWidth, game.screenHeight);
        viewport = new a_2(game.screenWidth, game.screenHeight, camera);

        state = 2;
    }

    @Override
    public void a(float dt) {
        dt = Math.min(dt, 1f/30f);

        //FADING
        if(state == 1) {
            stateTimer += dt * 3f;
            fadeAlpha = Interpolation.c_3.apply(1, 0, stateTimer);
            if(stateTimer > 1) {
                stateTimer = 0;
                fadeAlpha = 0;
                if(nextState >= 0) {
                    state = 2;
                    panel = nextState;
                } else if(nextState == -1) {
                    game.setScreen(new StartupScreen(game, game.platform));

                    titleFont.a();
                    bodyFont.a();
                }
            }
        } else if(state == 2) {
            stateTimer += dt * 3f;
            fadeAlpha = Interpolation.d.apply(0, 1, stateTimer);
            if(stateTimer > 1) {
                stateTimer = 0;
                fadeAlpha = 1;
                state = 0;
            }
        }

        //INPUT
        if (a.a.a.a.a.a_2.h_3.d() && state == 0) {
            x touchPoint = new x(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY());
            viewport.unproject(touchPoint);	// screen to world coordinates

            switch (panel) {
                case 0:
                    buttonBounds.set(game.screenWidth / 2 - 150, 300, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        if (a.a.a.a.a.a_2.e_3.getType() == c.b.a.a_2.a_3.Android) {
                            state = 1;
                            nextState = 5;
                        } else if (a.a.a.a.a.a_2.e_3.getType() == c.b.a.a_2.a_3.Desktop) {
                            state = 1;
                            nextState = 1;

                            new Thread(new UpdateInstaller(this)).start();
                        } else {
                            state = 1;
                            nextState = 3;
                        }
                    }
                    buttonBounds.set(game.screenWidth / 2 - 150, 200, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        state = 1;

                        if (a.a.a.a.a.a_2.e_3.getType() == c.b.a.a_2.a_3.Android) {
                            nextState = 5;
                        } else {
                            nextState = 3;
                        }
                    }
                    buttonBounds.set(game.screenWidth / 2 - 150, 100, 300, 70);
                    if (buttonBounds.contains(touchPoint)) {
                        // turn off the update check
                        v prefs = (v) a.a.a.a.a.a_2.e_3.a("CCPrefs");
                        prefs.a();
                        prefs.b.putBoolean("checkUpdate", false);
                        prefs.b();

                        state = 1;
                        nextState = -1;
                    }
                    break;
                case 3:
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
        ((j) a.a.a.a.a.a_2.k).a(0, 0, 0, 1);
        ((j) a.a.a.a.a.a_2.k).b(16384); // clear the color buffer

        camera.update();
        game.spriteCache.setProjectionMatrix(camera.combined);
        game.spriteCache.begin();

        if(state != 0) {
            game.spriteCache.setColor(1, 1, 1, fadeAlpha);
            titleFont.setColor(1, 1, 1, fadeAlpha);
            bodyFont.setColor(1, 1, 1, fadeAlpha);
        }

        switch(panel) {
            case 0:
                game.spriteCache.draw(GameAssets.spriteLogoPart2, 30, game.screenHeight - 30 - GameAssets.spriteLogoPart2.g / 6, GameAssets.spriteLogoPart2.f / 6, GameAssets.spriteLogoPart2.g / 6);

                layout.setText(titleFont, "Update available");
                titleFont.draw(game.spriteCache, "Update available", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

                statusMessage = "There's an update available for download!\nDo you want to update the game?";

                layout.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 100);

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
    public void a(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void c() {
    }

    public final boolean downloadFile(String from, String to) {
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try {
            URL url = new URL(from);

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
                downloadProgress = (int) ((long) bytesTransferred * 100 / fileSize);
            }
        } catch(Exception ex) {
            errorMessage = "Error: " + ex.getMessage();
            return false;
        } finally {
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

    public final int fetchFileSize(URL url) {
        URLConnection connection = null;
        int fileSize = -1;
        try {
            connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod("HEAD");
            }
            connection.getInputStream();
            fileSize = connection.getContentLength();
        } catch (IOException e) {
            // size stays -1
        } finally {
            if (connection instanceof HttpURLConnection)
                ((HttpURLConnection) connection).disconnect();
        }
        return fileSize;
    }

    public final void waitFor(long dtMillis) {
        long startTime = System.currentTimeMillis();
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
