package app.menu;

import app.online.GameAssets;
import app.review.MainGame;
import c.b.a.l;
import c.b.a.b.a.h;
import c.b.a.b.a.j;
import c.b.a.d.Color;
import c.b.a.d.k;
import c.b.a.d.a.b_2;
import c.b.a.d.a.d_2;
import c.b.a.f.v;
import c.b.a.f.x;
import c.b.a.h.b.a_2;

public class ErrorScreen implements l {

    public c.b.a.d.h camera;
    public c.b.a.h.b.b_2 viewport;
    public d_2 layout;
    public b_2 titleFont;
    public b_2 bodyFont;
    public v buttonBounds;

    public Color backgroundColor;
    public Exception exception;
    public long startTime = System.currentTimeMillis();
    public MainGame game;
    public String errorText;

    public ErrorScreen(MainGame game, Exception exception) {
        this.game = game;
        this.exception = exception;

        backgroundColor = new Color(0, 0, 0, 1);
        buttonBounds = new v(0, 0, 300, 70);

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

        camera = new c.b.a.d.h();
        camera.setToOrtho(false, game.screenWidth, game.screenHeight);
        viewport = new a_2(game.screenWidth, game.screenHeight, camera);

        if(game.spriteCache.drawing) {
            game.spriteCache.end();
        }
    }

    @Override
    public void a(float dt) {
        // set the background color
        ((j) a.a.a.a.a.a_2.k).a(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1f);
        ((j) a.a.a.a.a.a_2.k).b(16384); // clear the color buffer

        game.spriteCache.setColor(1, 1, 1, 1);
        camera.update();
        game.spriteCache.setProjectionMatrix(camera.combined);

        game.spriteCache.begin();

        game.spriteCache.draw(GameAssets.spriteLogoPart2, 50, game.screenHeight - 50 - GameAssets.spriteLogoPart2.g / 6, 213, 22);

        layout.setText(titleFont, "Error");
        titleFont.draw(game.spriteCache, "Error", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

        errorText = "An error occurred :(\nWould you like to send an error log to\nthe developers? That way, we can\nimprove the game.";

        layout.setText(bodyFont, errorText);
        bodyFont.draw(game.spriteCache, errorText, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 200);

        game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 300, 300, 70);

        layout.setText(bodyFont, "SEND ERROR LOG");
        bodyFont.draw(game.spriteCache, "SEND ERROR LOG", game.screenWidth / 2 - layout.width / 2, 350);

        game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 200, 300, 70);

        layout.setText(bodyFont, "RESTART GAME");
        bodyFont.draw(game.spriteCache, "RESTART GAME", game.screenWidth / 2 - layout.width / 2, 250);

        game.spriteCache.end();

        if(a.a.a.a.a.a_2.h_3.d() && System.currentTimeMillis() > startTime + 2000) {
            x touchPoint = new x(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY());
            viewport.unproject(touchPoint);	// screen to world coordinates

            buttonBounds.set(game.screenWidth / 2 - 150, 300, 300, 70);
            if(buttonBounds.contains(touchPoint)) {
                new Thread(new ErrorLogSender(this)).start();

                disposeFonts();

                game.setScreen(new StartupScreen(game, game.platform));
            }
            buttonBounds.set(game.screenWidth / 2 - 150, 200, 300, 70);
            if(buttonBounds.contains(touchPoint)) {
                disposeFonts();

                game.setScreen(new StartupScreen(game, game.platform));
            }
        }
    }

    public void disposeFonts() {
        titleFont.a();
        bodyFont.a();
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

}
