/*
 * Tests each AI type's decision by building a grass grid, placing AIs and plain players on it,
 * changing a few tiles or fields, and asserting the action number that comes back. Sprite statics
 * are filled once for the class, and Gdx.files is set before each test, because the player code
 * reaches both. For FarmAgent the network is swapped for one that records its input array. This
 * lets the tests check which input slots a nearby player or tree fills.
 */
package game.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.game.connection.Item;
import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import game.util.Falloff;
import java.util.Arrays;
import java.util.Random;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The AIs' decisions, each taken by the AI's own chooseAction (or the menu world's chooseActionWithFlag and
 * performAction) on a small grass world set up as the game sets its players up.
 */
@RunWith(RobolectricTestRunner.class)
public class AiRulesTest {
    private Tile2[][] tiles;
    private Player[] units;
    /**
     * This empty atlas is passed to every decision.
     */
    private final com.badlogic.gdx.utils.Array<ItemSlot> atlas = new com.badlogic.gdx.utils.Array<>();
    /** The inputs the FarmAgent last gave its network. */
    private Double[] inputs;

    @BeforeClass
    public static void engine() {
        // A 32x32 region over a null texture lets code that reads these sprites run with no
        // graphics context. Every array is filled with that same region.
        TextureRegion region = new TextureRegion((com.badlogic.gdx.graphics.Texture) null, 0, 0, 32, 32);
        GameAssets.spriteWood = GameAssets.spriteBone = region;
        GameAssets.armorFrames = new TextureRegion[]{region, region, region, region, region, region};
        GameAssets.weaponFrames = new TextureRegion[]{region, region, region};
        // This array keeps its 11 entries null.
        GameAssets.playerButtonFrames = new TextureRegion[11];
    }

    @Before
    public void files() {
        com.badlogic.gdx.Gdx.files = new com.badlogic.gdx.backends.android.AndroidFiles(RuntimeEnvironment.getApplication());   // FarmAgent reads gens/
    }

    /** A w x h grass world holding the given players, each set up as GameWorld sets its players up. */
    private void world(int w, int h, Player... players) {
        tiles = new Tile2[w][h];
        // Every cell starts as base 0, the grass floor, and tests then change single cells with
        // setBase.
        for (int i = 0; i < w; i++) for (int j = 0; j < h; j++) tiles[i][j] = new Tile2(0, i, j);
        units = players;
        for (Player p : units) {
            // Every player is given the same tiles and units arrays, so they see each other.
            // Energy is set after setup so that setup cannot replace the 40.
            p.setup(tiles, units, true, false);
            p.energy = 40;
        }
    }

    private int decide(Player ai) {
        // Every decision uses the same 0.1f first argument, the shared grid and the empty atlas.
        return ai.chooseAction(0.1f, tiles, units, atlas);
    }

    private FarmAgent recording(FarmAgent agent) {
        agent.lastActionAt = 0;
        // The replacement network clones the input so that later changes to the caller's array
        // leave the recorded copy intact. It returns zeros of outputSize, giving the agent an
        // array of the expected length.
        agent.network = new NeuralNetwork() {
            @Override
            public double[] forward(Double[] input) {
                inputs = input.clone();
                return new double[outputSize];
            }
        };
        return agent;
    }

    @Test
    public void explorerFindsTheAppleTreeBesideIt() {
        AiPlayer ai = new AiPlayer(0, "AI 0", 20, 30, 50, 50, false, 1);
        world(50, 50, ai);
        tiles[22][30].setBase(13);                              // two cells to +x, nothing at the mirrored cell
        assertEquals(5, decide(ai));
    }

    @Test
    public void aPathOverFreeCellsStartsAtThePlayer() {
        AiPlayer ai = new AiPlayer(0, "AI 0", 20, 30, 50, 50, false, 1);
        world(50, 50, ai);
        tiles[21][30].setBase(4);                               // a bridge (free to cross) to the apple tree
        tiles[22][30].setBase(13);
        assertEquals(5, decide(ai));

        AiPlayer2 ai2 = new AiPlayer2(0, "AI 0", 25, 25, 50, 50, false, 1, 800);
        world(50, 50, ai2);
        tiles[26][25].setBase(4);
        tiles[27][25].setBase(13);
        assertEquals(5, decide(ai2));
    }

    @Test
    public void nearTheMapEdgeTheAiPassesInsteadOfFailing() {
        AiPlayer ai = new AiPlayer(0, "AI 0", 2, 30, 50, 50, false, 1);
        world(50, 50, ai);
        // A seeded Random fixes the AI's choices, so -1 (a pass) comes out on every run with the
        // AI at x 2.
        ai.random = new Random(7);
        assertEquals(-1, decide(ai));
    }

    @Test
    public void aBoxedInAiStepsToItsOnlyOpenSide() {
        AiPlayer ai = new AiPlayer(0, "AI 0", 25, 25, 50, 50, false, 1);
        world(50, 50, ai);
        ai.inventory.insertItem(new Item.Bat(), true);
        ai.inventory.insertItem(new Item.Wood(30), true);
        tiles[25][24].setBase(1);                               // water on three sides, grass at y + 1
        tiles[24][25].setBase(1);
        tiles[26][25].setBase(1);
        // Random(3) fixes the choice. With water at y - 1, x - 1 and x + 1, the expected answer is
        // 2.
        ai.random = new Random(3);
        assertEquals(2, decide(ai));
    }

    @Test
    public void aiPlayer2LootsTheFallenPlayerItFaces() {
        AiPlayer2 ai = new AiPlayer2(0, "AI 0", 25, 25, 50, 50, false, 1, 800);
        Player fallen = new Player(1, "You", 25, 26, 50, 50, false, 1);
        world(50, 50, ai, fallen);
        // alive is cleared only after world(), so setup ran on a living player.
        fallen.alive = false;                                    // still carries its wood
        assertEquals(15, decide(ai));
    }

    @Test
    public void aiPlayer2ThrowsAtAnEnemyInLineAhead() {
        AiPlayer2 ai = new AiPlayer2(0, "AI 1", 25, 25, 50, 50, false, 1, 800);
        Player enemy = new Player(1, "You", 25, 29, 50, 50, false, 1);
        world(50, 50, ai, enemy);
        // This AI starting with strategyB 1 is a precondition for the throw below.
        assertEquals(1, ai.strategyB);
        ai.health = 10;
        ai.inventory.insertItem(new Item.Stick(3), true);
        assertEquals(27, decide(ai));                           // facing +y, the enemy four cells ahead
    }

    @Test
    public void farmAgentSeesAPlayerOnItsPlusXSide() {
        FarmAgent agent = recording(new FarmAgent(0, "AI 0", 20, 20, 40, 40, false, 1));
        world(40, 40, agent, new Player(1, "You", 23, 20, 40, 40, false, 1));
        decide(agent);
        // For a player three cells to +x, slots 26 to 29 must hold Falloff.falloff(9, 10, 1) in
        // the second place and zeros elsewhere.
        double near = Falloff.falloff(9, 10, 1);
        assertArrayEquals(new Double[]{0.0, near, 0.0, 0.0}, Arrays.copyOfRange(inputs, 26, 30));
    }

    @Test
    public void farmAgentTurnedAroundSwapsItsSides() {
        FarmAgent agent = recording(new FarmAgent(0, "AI 0", 20, 20, 40, 40, false, 1));
        world(40, 40, agent);
        tiles[23][20].setBase(13);                              // an apple tree to +x
        // Turned to angle 180, the agent must report the same tree in the third slot of 22 to 25
        // instead.
        agent.angle = 180;
        decide(agent);
        double near = Falloff.falloff(9, 10, 1);
        // facing -y the group reads ahead, right, left, behind: -y, -x, +x, +y
        assertArrayEquals(new Double[]{0.0, 0.0, near, 0.0}, Arrays.copyOfRange(inputs, 22, 26));

        // The menu form, 42x25 with last argument -1 and run through chooseActionWithFlag, must
        // fill the same slots as chooseAction.
        FarmAgent menuAgent = recording(new FarmAgent(0, "AI 0", 20, 20, 42, 25, false, -1));
        world(42, 25, menuAgent);
        tiles[23][20].setBase(13);
        menuAgent.angle = 180;
        menuAgent.chooseActionWithFlag(0.1f, tiles, units, atlas, true);
        assertArrayEquals(new Double[]{0.0, 0.0, near, 0.0}, Arrays.copyOfRange(inputs, 22, 26));
    }

    @Test
    public void farmAgentsStickReachesThePlayerInLineAhead() {
        FarmAgent agent = new FarmAgent(0, "AI 0", 10, 10, 42, 25, false, -1);
        FarmAgent other = new FarmAgent(1, "AI 1", 10, 15, 42, 25, false, -1);
        world(42, 25, agent, other);
        // With one stick, action 27 must reach the agent five cells ahead and leave it at 2
        // health.
        agent.sticks = 1;
        agent.performAction(27);                                // facing +y, the other five cells ahead
        assertEquals(2f, other.getHealth(), 0f);
    }
}
