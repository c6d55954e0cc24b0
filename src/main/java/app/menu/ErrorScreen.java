/*
 * Shows a fixed error message with SEND ERROR LOG and RESTART GAME buttons, drawn on the game's
 * shared batch inside a FitViewport of the game's logical size. Each render redraws everything,
 * then tests a new touch against rectangles placed where the buttons were drawn. Both buttons
 * dispose the fonts and open a new StartupScreen. Sending also starts an ErrorLogSender, given
 * this screen, on its own thread.
 */
package app.menu;

import app.online.GameAssets;
import app.review.MainGame;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ErrorScreen implements Screen {

    public com.badlogic.gdx.graphics.OrthographicCamera camera;
    public com.badlogic.gdx.utils.viewport.Viewport viewport;
    public GlyphLayout layout;
    public BitmapFont titleFont;
    public BitmapFont bodyFont;
    public Rectangle buttonBounds;

    public Color backgroundColor;
    public Exception exception;
    /**
     * Set when the screen is constructed; render ignores touches until more than 2000 ms after
     * this.
     */
    public long startTime = System.currentTimeMillis();
    public MainGame game;
    public String errorText;

    public ErrorScreen(MainGame game, Exception exception) {
        this.game = game;
        this.exception = exception;

        backgroundColor = new Color(0, 0, 0, 1);
        buttonBounds = new Rectangle(0, 0, 300, 70);

        layout = new GlyphLayout();
        // Both fonts load the same font file and atlas region at the same scale; they differ only
        // in letter spacing, which is wider for the title.
        titleFont = new BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        // linear filtering for the font texture
        titleFont.getRegion().texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        titleFont.data.setScale(21f/16f, 1.25f);	//21
        titleFont.data.setSpacing(0.1f);

        bodyFont = new BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        bodyFont.getRegion().texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bodyFont.data.setScale(21f/16f, 1.25f);	//21
        bodyFont.data.setSpacing(-0.2f);

        camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        camera.setToOrtho(false, game.screenWidth, game.screenHeight);
        // The viewport keeps the world at screenWidth by screenHeight for any window size, so
        // touches can be mapped into the same units the buttons are drawn in.
        viewport = new FitViewport(game.screenWidth, game.screenHeight, camera);

        // render calls begin on the shared batch, so a batch still open from the previous screen
        // is ended first.
        if(game.spriteCache.drawing) {
            game.spriteCache.end();
        }
    }

    @Override
    public void render(float dt) {
        // set the background color
        com.badlogic.gdx.Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, 1f);
        com.badlogic.gdx.Gdx.gl.glClear(16384); // clear the color buffer

        game.spriteCache.setColor(1, 1, 1, 1);
        camera.update();
        game.spriteCache.setProjectionMatrix(camera.combined);

        game.spriteCache.begin();

        game.spriteCache.draw(GameAssets.spriteLogoPart2, 50, game.screenHeight - 50 - GameAssets.spriteLogoPart2.regionHeight / 6, 213, 22);

        layout.setText(titleFont, "Error");
        // Text is centred by measuring it first: with screenWidth 800 and a measured width of 120,
        // x is 400 - 60 = 340.
        titleFont.draw(game.spriteCache, "Error", game.screenWidth / 2 - layout.width / 2, game.screenHeight - 50);

        errorText = "An error occurred :(\nWould you like to send an error log to\nthe developers? That way, we can\nimprove the game.";

        layout.setText(bodyFont, errorText);
        bodyFont.draw(game.spriteCache, errorText, game.screenWidth / 2 - layout.width / 2, game.screenHeight - 200);

        // Buttons are 300 by 70 and centred; with screenWidth 800 this one spans x 250 to 550 and
        // y 300 to 370, and its label is drawn from y 350 inside it.
        game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 300, 300, 70);

        layout.setText(bodyFont, "SEND ERROR LOG");
        bodyFont.draw(game.spriteCache, "SEND ERROR LOG", game.screenWidth / 2 - layout.width / 2, 350);

        game.spriteCache.draw(GameAssets.spriteSelectButton, game.screenWidth / 2 - 150, 200, 300, 70);

        layout.setText(bodyFont, "RESTART GAME");
        bodyFont.draw(game.spriteCache, "RESTART GAME", game.screenWidth / 2 - layout.width / 2, 250);

        game.spriteCache.end();

        if(com.badlogic.gdx.Gdx.input.justTouched() && System.currentTimeMillis() > startTime + 2000) {
            // Input coordinates start at the top-left, so unprojecting flips y and also undoes the
            // viewport's scaling and letterbox offset.
            Vector2 touchPoint = new Vector2(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY());
            viewport.unproject(touchPoint);	// screen to world coordinates

            // One rectangle is moved onto each button where render drew it. The bands y 300–370
            // and 200–270 don't overlap, so one touch hits at most one button.
            buttonBounds.set(game.screenWidth / 2 - 150, 300, 300, 70);
            if(buttonBounds.contains(touchPoint)) {
                new Thread(new ErrorLogSender(this)).start();

                // Only this method disposes the fonts, so it runs on each path that leaves the
                // screen.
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
        titleFont.dispose();
        bodyFont.dispose();
    }

    @Override
    public void resize(int width, int height) {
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

}
