package app.menu;

import a.a.a.a.a.Gdx;
import app.review.MainGame;
import app.review.ReviewController;
import game.core.ItemSlot;
import game.core.Player;
import c.b.a.InputProcessor;
import c.b.a.Preferences;
import c.b.a.Screen;
import c.b.a.b.a.AndroidPreferences;
import c.b.a.c.FileHandle;
import c.b.a.d.OrthographicCamera;
import c.b.a.f.Interpolation;
import c.b.a.f.Rectangle;
import java.util.Arrays;

public class GameWorld2  implements Screen, InputProcessor
{
	//Graphics
	public c.b.a.d.a.b_2 backButton2;
	public c.b.a.d.a.u background = null;
	public Player[] units;
	public c.b.a.h.a_2<ItemSlot> enemies;
	public float[] bars;
	public float scale = 1;
	//Inputs
	public final long[] fingerTimes = new long[4];
	public long startTime = System.currentTimeMillis();
	public String infoText, inputText;
	public int scrollOffset;
	//Miscellaneous
	public float elapsed = 0.0f, progressTime = 0.0f, accel = 0;
	public int barState = 0,barIndex = 0,animFrames = 0,countA = 0;
	public float alpha, animSpeedX = 0, animSpeedY = 0, spread = 0;
	public int overlayState = 0,screenTarget = 0, animMode = 0;
	public boolean busy = false, autoStart = true;
	public boolean keyboardShown = false, confirmed;
	public int screenId = 0, countB = 0, selectedIndex = -1;
	public c.b.a.d.b.c_2 chatPanel;
	// Key codes, looked up by slot index
	public final int[] cornerLookup = new int[]{1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};
	//Text filtering
	public final FileHandle badWords;
	//Libraries
	public final c.b.a.d.a.d_2 assets;
	public final MainGame game;
	public final c.b.a.h.b.b_2 firstListener, queueB;
	public final Preferences prefs;
	public final OrthographicCamera cacheA, cacheB;
	public Screen nextScreen;
	public static float damping = 0.99f;
	public c.b.a.d.a.b_2 bufferA;
	public c.b.a.d.a.b_2 bufferD;
	public c.b.a.d.a.b_2 bodyFont;

	public final void animateBars(float delta) {
		int i2 = barState;
		if (i2 == 1) {
			this.accel = delta * 1.5f + this.accel;
			int i3 = 0;
			while (true) {
				if (i3 >= this.bars.length) {
					break;
				}
				// Each bar starts 0.15 later per slot of distance from barIndex, and its progress
				// is clamped to 0..1. With barIndex 0, bar 3 starts once accel reaches 0.45.
				float f2 = this.accel - (((float) Math.abs(this.barIndex - i3)) * 0.15f);
				if (f2 < 0.0f) {
					f2 = 0.0f;
				} else if (f2 > 1.0f) {
					f2 = 1.0f;
				}
				this.bars[i3] = 500.0f - Interpolation.g.a(f2) * 500.0f;
				i3++;
			}
			// Ends once the farthest bar has also finished. This assumes indices 0..5. With
			// barIndex 0 the limit is 5*0.15+1 = 1.75.
			if (this.accel > ((float) Math.max(5 - this.barIndex, this.barIndex)) * 0.15f + 1.0f) {
				this.accel = 0.0f;
				Arrays.fill(this.bars, 0.0f);
				this.barState = 0;
				if (this.autoStart) {
					// Only after the grow-in ripple does a refresh start, on its own thread.
					new Thread(new DelayedRefreshTask(this)).start();
				}
			}
		} else if (i2 == 2) {
			this.accel = delta * 2.5f + this.accel;
			int i4 = 0;
			while (true) {
				if (i4 >= this.bars.length) {
					break;
				}
				// Same ripple as state 1 but with 0.05 per slot. accel also grows faster, at 2.5
				// per second.
				float f3 = this.accel - (((float) Math.abs(this.barIndex - i4)) * 0.05f);
				if (f3 < 0.0f) {
					f3 = 0.0f;
				} else if (f3 > 1.0f) {
					f3 = 1.0f;
				}
				this.bars[i4] = Interpolation.c_3.a(f3) * 500.0f;
				i4++;
			}
			if (this.accel > ((float) Math.max(5 - this.barIndex, this.barIndex)) * 0.05f + 1.0f) {
				this.accel = 0.0f;
				Arrays.fill(this.bars, 500.0f);
				this.barState = 0;
			}
		}
	}

	public final void updateFade(float dt)
	{
		if (this.animFrames == 1)
		{
			if (this.animSpeedY == 0.0f)
			{
				this.game.spriteCache.a(1.0f, 1.0f, 1.0f, 1.0f);
			}
			this.animSpeedY += 0.8f * dt;
			// Starts the bar ripple once the fade is 30% in, and only if no ripple is running.
			if (this.animSpeedY > 0.3f && barState == 0)
			{
				barState = 1;
				barIndex = 0;
			}
			if (this.animSpeedY > 1)
			{
				this.animSpeedY = 1;
				this.animFrames = 0;
			}
			this.animSpeedX = Interpolation.e.a(this.animSpeedY);
			this.cacheB.m = Interpolation.g.a(damping * 0.2f, damping, this.animSpeedY);
			this.cacheB.a();
		}
		else if (this.animFrames == 2)
		{
			float f2;
			if (barState == 0 && this.animSpeedY == 1.0f)
			{
				barState = 2;
			}
			f2 = this.animSpeedY - (1.8f * dt);
			this.animSpeedY = f2;
			// At the end the bars are reset to 500. animMode picks the next screen: 1 opens the
			// tutorial, 3 the design screen, and any other value stays here.
			if (f2 < 0.0f)
			{
				this.animSpeedY = 0.0f;
				Arrays.fill(this.bars, 500);
				this.accel = 0.0f;
				barState = 0;
				if (animMode != 0)
				{
					if (animMode == 1)
					{
						game.setScreen(new GameWorld(game, "Tutorial", true, null, -2));
					}
					else if (animMode == 3)
					{
						game.setScreen(new DesignScreen(game));
					}
				}
				this.animMode = 0;
			}
			this.animSpeedX = Interpolation.e.a(this.animSpeedY);
			this.cacheB.m = Interpolation.f.a(damping * 0.6f, damping, this.animSpeedY);
			this.cacheB.a();
		}
	}

	public void saveState()
	{
		AndroidPreferences androidPrefs = (AndroidPreferences) prefs;
		androidPrefs.a();
		// "Online" is written as 0 before the buffers are handled.
		androidPrefs.b.putInt("Online", 0);
		androidPrefs.b();
		this.bufferA.a();
		this.backButton2.a();
		this.bufferD.a();
		this.bodyFont.a();
		this.chatPanel.a();
	}

	public final void updateProgress(float deltaTime)
	{
		if (this.countA == 1)
		{
			// The bar state is only kicked off at the start and only if it is idle.
			if (this.barState == 0 && this.elapsed < 0.1f)
			{
				this.barState = 2;
			}
			// The doubled rate makes this take half a second. progressTime runs from 0 to 1255.
			this.elapsed += deltaTime * 2.0f;
			this.progressTime = Interpolation.g.a(this.elapsed) * 1255.0f;
			this.cacheB.m = Interpolation.g.a(damping, damping * 0.9f, this.elapsed);

			this.cacheB.a();
			// elapsed overshoots 1, so the final values are set exactly.
			if (this.elapsed > 1.0f)
			{
				this.elapsed = 0.0f;
				this.progressTime = 1255.0f;
				this.countA = 0;
				this.cacheB.m = damping * 0.9f;
				this.cacheB.a();
			}
		}
		else if (this.countA == 2)
		{
			if (this.barState == 0 && this.elapsed < 0.1f)
			{
				this.barState = 1;
			}
			this.elapsed += deltaTime * 2.0f;
			this.progressTime = (1 - Interpolation.f.a(this.elapsed)) * 1255.0f;
			this.cacheB.m = Interpolation.g.a(damping * 0.9f, damping, this.elapsed);
			this.cacheB.a();

			if (this.elapsed > 1.0f)
			{
				this.elapsed = 0.0f;
				this.progressTime = 0.0f;
				this.countA = 0;
				((ReviewController) this.game.gameHandler).setInputText(this.game.serverSession.sessionName);
				this.screenId = this.countB;
				this.cacheB.m = damping;
				this.cacheB.a();
			}
		}
	}

	public final void startTransition(int placeId)
	{
		this.overlayState = 1;
		this.alpha = 1.0f;
		this.spread = 0.0f;
		this.screenTarget = placeId;
	}

	public final int findAchievement(int x, int y)
	{
        for(Player unit : units)
        {
            // The first unit at that cell wins; -1 means none.
            if(unit.x == x && unit.y == y) return unit.spriteIndex;
        }
		return -1;
	}

	public final void abortJoin()
	{
		// A trailing "$" comes from setServerAddress with serverIp 2. In that case confirmed is
		// left unchanged.
		if (this.inputText.endsWith("$"))
        {
            return;
        }
        System.out.println("Aborting join request");
		this.confirmed = true;
	}

	public final int indexOfKeyCode(int code)
	{
		for (int i = 0; i < this.cornerLookup.length; i++)
        {
            if (this.cornerLookup[i] == code)
            {
                // The first match wins; -1 means the code is not listed.
                return i;
            }
        }
		return -1;
	}

	public final ItemSlot findSavedEntry(int id, int value)
	{
		for (ItemSlot el : enemies)
		{
			if (el.index == id && el.x == value) return el;
		}
		// Null means no entry matches.
		return null;
	}

	public final boolean hasSavedGame(String gameName)
	{
		// Looks for SavedGames/<name>.txt.
		return ((c.b.a.b.a.h) Gdx.i).b("SavedGames/"+gameName+".txt").c();
	}

	public void setServerAddress(String addr, int serverIp)
	{
		this.inputText = addr;
		if (serverIp == 2)
        {
            // This marker is what abortJoin checks.
            this.inputText += "$";
        }
	}

    @Override
    public boolean b(int keyCode) {

        if(screenId == 19)
        {
            if(this.selectedIndex != -1)
            {
                // Rebinds the selected slot to this key and stores it in "CCPrefs" under the
                // slot's control name. The selection is then cleared, so one key press sets one
                // binding.
                game.inventoryCounts[ selectedIndex] = keyCode;
                AndroidPreferences prefs = (AndroidPreferences) Gdx.e_3.a("CCPrefs");
                prefs.b(MainGame.controlNames[ selectedIndex], keyCode);
                prefs.b();
                selectedIndex = -1;
            }
        }
        // Always true, so every key press counts as handled.
        return true;
    }

    public final void updateTransition(float deltaTime)
	{
		if (this.overlayState == 1)
		{
			this.spread += 3.0f * deltaTime;
			Interpolation mat = Interpolation.f;
			float a = mat.a(1.0f, 0.0f, this.spread);
			this.alpha = a;
			if (this.spread > 1.0f)
			{
				this.spread = 0.0f;
				this.alpha = 0.0f;
				this.overlayState = 2;
				// The screen changes only once alpha has reached 0. The fade then runs back up in
				// state 2, each half taking about a third of a second.
				this.screenId = this.screenTarget;
			}
		}
		else if (this.overlayState == 2)
		{
			this.spread += 3.0f * deltaTime;
			Interpolation mat2 = Interpolation.g;
			float a2 = mat2.a(0.0f, 1.0f, this.spread);
			this.alpha = a2;
			if (this.spread > 1.0f)
			{
				this.spread = 0.0f;
				this.alpha = 1.0f;
				this.overlayState = 0;
			}
		}
	}

	public final boolean isInside(c.b.a.f.y pos, float widthX, float heightY)
	{
		// The two floats place the rectangle; its size is always 400 by 128.
		return new Rectangle(widthX, heightY, 400, 128).a(pos.a, pos.b);
	}

	public final String processText(String old, int maxLength)
	{
		if (((ReviewController)game.gameHandler).usesNativeInput())
	    {
	        if (((ReviewController)game.gameHandler).busy)
            {
                // While the native field is busy, "=" is returned instead of the field text.
                return "=";
            }
            else
            {
                return ((ReviewController)game.gameHandler).inputField.getText().toString();
            }
        }
		else
        {
            String sb = old;
            if (sb.length() < maxLength)
            {
                StringBuilder stringBuilder = new StringBuilder(sb);
                // Moves typed characters into the text until maxLength. Whatever is left over is
                // dropped when infoText is cleared below. For example, "ab" with max 4 and typed
                // "xyz" gives "abxy".
                while (this.infoText.length() > 0 && stringBuilder.length() < maxLength) {
                    stringBuilder.append(this.infoText.charAt(0));

                    if (this.infoText.length() >= 2) {
                        this.infoText = this.infoText.substring(1);
                    } else {
                        this.infoText = "";
                    }
                }
                sb = stringBuilder.toString();
            }
            // 67: backspace
            if (Gdx.h_3.c(67) && sb.length() > 0) {
                sb = sb.substring(0, sb.length() - 1);
            }
            // 66: enter
            if (Gdx.h_3.c(66)) {
                busy = false;
                setUpperCase(false);
            }
            infoText = "";
            return sb;
        }
	}

	public final void setUpperCase(boolean value)
	{
		if (((ReviewController)game.gameHandler).usesNativeInput())
		{
			((ReviewController)game.gameHandler).setInputFocus(value);
			keyboardShown = value;
		}
		else
		{
			Gdx.h_3.b(value);
			keyboardShown = value;
		}
	}

	public static void switchTo(GameWorld2 lobby, Screen screen)
	{
		lobby.animFrames = 3;
		lobby.alpha = 1.0f;
		lobby.animSpeedY = 1.0f;
		lobby.nextScreen = screen;
	}

	public final void switchTo(Screen screen)
	{
		this.animFrames = 3;
		this.alpha = 1.0f;
		this.animSpeedY = 1.0f;
		this.nextScreen = screen;
	}

	// Rejects text holding a listed bad word, unless that word lies within a matched allowed word
	public final boolean isAllowedText(String input)
	{
		int i;
		FileHandle genefile = ((c.b.a.b.a.h) Gdx.i).a("allowedWords.txt");
		String str = this.badWords.o().substring(0, this.badWords.o().length() - 1);
		String str2 = " ";
		String[] badWords = str.split(",");
		// Punctuation becomes space and '0' reads as 'o'. The loop below then removes every space,
		// so a word split by spaces or dots still matches.
		input = input.toLowerCase().replace(",", " ").replace(".", " ").replace("'", " ").replace("´", " ").replace("`", " ").replace("°", " ").replace("0", "o");
		while (input.contains(" "))
		{
			if (input.indexOf(" ") == 0)
			{
				input = input.substring(1);
			}
			else if (input.indexOf(" ") == input.length() - 1)
			{
				input = input.substring(0, input.length() - 1);
			}
			else
			{
				input = input.substring(0, input.indexOf(" ")) + input.substring(input.indexOf(" ") + 1);
			}
		}
		// Both word lists lose their last character before splitting on commas.
		String[] allowedWords = genefile.o().substring(0, genefile.o().length() - 1).split(",");
		for (String word2 : allowedWords)
		{
			if (word2.length() <= input.length())
			{
				i = 0;
				while (i <= input.length() - word2.length())
				{
					// Both branches compare the same window; the second covers the last start
					// position.
					if (input.length() - word2.length() != i)
					{
						if (word2.equals(input.substring(i, word2.length() + i)))
						{
							// Only the last allowed word found is kept. A bad word is let through
							// only if it lies inside that one word, e.g. allowed "abcd" spares bad
							// "bc" in "xabcdx".
							str2 = word2;
						}
					}
					else if (word2.equals(input.substring(i)))
					{
						str2 = word2;
					}
					i++;
				}
			}
		}
		for (String word : badWords)
		{
			if (word.length() <= input.length())
			{
				i = 0;
				while (i <= input.length() - word.length())
				{
					if (input.length() - word.length() != i)
					{
						if (word.equals(input.substring(i, word.length() + i)) && !str2.contains(word))
						{
							return false;
						}
					}
					else if (word.equals(input.substring(i)) && !str2.contains(word))
					{
						return false;
					}
					i++;
				}
			}
		}
		return true;
	}

	public final void connect(boolean hostGame, String ip) {

		this.startTime = System.currentTimeMillis();
		this.inputText = "Connecting";
		// Joining runs on its own thread; startTime marks when it began.
		new Thread(new JoinGameTask(this, ip, hostGame)).start();
	}

	// Drops leading zero bytes (and, unless trimEnd is set, the first byte); if only zeros follow, the whole array is copied
	public static byte[] trimLeadingZeros(byte[] chords, boolean trimEnd)
	{
		byte[] strippedBytes;
		int first = 0;
		if (!trimEnd)
		{
			first = 1;
		}
		while (true)
		{
			if (first >= chords.length)
			{
				first = 0;
				break;
			}
			if (chords[first] != 0)
			{
				break;
			}
			first++;
		}
		// For example, {9,0,0,5} with trimEnd false gives {5}.
		strippedBytes = new byte[(chords.length - first)];
		System.arraycopy(chords, first, strippedBytes, 0, chords.length - first);
		return strippedBytes;
	}

    @Override
    public boolean a(float amountX, float amountY) {
        if(amountY != 0)
        {
            // Each scroll step moves 10 units, and the offset is kept within 0..800.
            scrollOffset = (int) (amountY * 10 + scrollOffset);

            if (scrollOffset < 0) scrollOffset = 0;
            if (scrollOffset > 800) scrollOffset = 800;
        }
        return false;
    }

    @Override
    public boolean a(char character)
    {
        String keys = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890" +
                "-+×÷=/€£₩¥!@#$%^&*)('\":;,?`~\\|<>{}_[]°○•■♤♡◇♧▪¤《》¿¡";
        // Only characters in this set are buffered, so spaces and other keys are dropped.
        for(int i = 0; i < keys.length(); i++)
        {
            if(String.valueOf(keys.charAt(i)).equals(String.valueOf(character)))
            {
                this.infoText = this.infoText + String.valueOf(character);
            }
        }
        return false;
    }

    @Override
    public void a(int width, int height) {
        // Both listeners get the new size.
        this.firstListener.a(width, height);
        this.queueB.a(width, height);
    }

    @Override
    public void a()
    {

    }

    @Override
    public void b() {

    }

    @Override
    public void c()
    {

    }

    @Override
    public boolean a(int keycode) {
        return false;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean b(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause()
    {
    }

}
