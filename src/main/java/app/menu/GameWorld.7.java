package app.menu;

import c.b.a.h_2;
import app.review.MainGame;
import game.core.GameServer;
import game.core.Player;
import game.core.Tile2;
import app.game.connection.Item;
import app.online.GameAssets;
import app.online.ServerConnection;
import app.android.launcher.device.host.GameHost;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.Random;

public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {

    public MainGame       game;
    public final c.b.a.d.h   camera;

    public static boolean enabled = true;
    public static String screenName = "game";
    public Player[] units;
    public Tile2[][]   tiles;

    public  boolean cameraFollowing;
    public  boolean teamMode;
    public  long createdTime;
    public  long startTime2;
    public  long lastActionTime;
    public  boolean active;
    public int gameState;
    public int  difficulty;

    public String message;
    public String log;

    public long lastPingTime;
    public long timeoutMillis;
    public long lastPingAI;

    public c.b.a.d.a.d_2 textLayout;

    public static String[] statLabels = {
        "Energy:",
        "Health:",
        "Food:",
        "Backpack:",
        "Type of AI:",
        "Center compass:",
        "Crafting:",
        "Armor:"
    };

    public final void updateFrame(float delta){
        if(gameState==0) units[playerIndex].updateTarget();

        if(gameState<0&&!teamMode&&!autoPlay&&!dirty2&&!countdown&&countdownTime>1&&lastActionTime!=0&&
                System.currentTimeMillis()-lastActionTime>3000&&!log.isEmpty()){
            new Thread(new DebugReporter(this)).start();
        }

        // countdown before the match starts
        if(gameState==-100&&countdown){
            // Clearing countdown makes "100-2" go out only once.
            if(((playerIndex==playerCount-1&&dirty2&&!hasAi)||finishing)&&countdownTime<=0) {
                sendCommand("100-2");
                countdown = false;
            }
            int oldSeconds = (int) countdownTime;
            countdownTime -= delta;
            // The else belongs to the inner if, so both pulses only happen while connected: a
            // short pulse on each new whole second above zero, a long one on reaching zero.
            if(game.connected)if((int)countdownTime>0 && oldSeconds!=(int)countdownTime) {
                GameHost.vibrator.cancel();
                GameHost.vibrator.vibrate(new long[]{40, 100}, -1);
            } else if((int)countdownTime==0 && oldSeconds!=(int)countdownTime) {
                GameHost.vibrator.cancel();
                GameHost.vibrator.vibrate(new long[]{40, 500}, -1);
            }

            // Runs once: after the rewrite the message no longer equals this text.
            if(message.equals("We're generating the map!\nIf this takes too long -> restart")){
                message = "The game is about to begin!\n\nMap Size: "+(mapWidth-24)+"x"+(mapHeight-24)+"\n";
                int ais = 0;
                for(int i=0;i<playerCount;i++) if(playerNames[i].contains("AI")) ais++;
                if(!autoPlay){
                    message+=(playerCount+" Players: ");
                    for(int i=0;i<playerCount;i++) if(!playerNames[i].contains("AI")) {
                        message+=playerNames[i];
                        message+=", ";
                    }
                    // With no human names listed this trims ": " instead of ", ", leaving "N
                    // Players".
                    message = message.substring(0,message.length()-2); // remove extra comma and whitespace
                    message+=ais>0?" and "+ais+" AI"+(ais>1?"'s":""):"";
                }else{
                    message+=playerCount+" players";
                }
                message+="\n\nSeconds to start: "+(int)countdownTime;

                // wrap the text into lines no wider than 900
                String[] words = message.split(" ");
                // split always returns at least one element, so words[0] exists even for an empty
                // message.
                StringBuilder result = new StringBuilder(words[0]);
                for(int i=1;i<words.length;i++){
                    // Measures everything built so far plus the next word; a word that would push
                    // the width past 900 starts a new line.
                    textLayout.a(GameAssets.font, result+" "+words[i]);
                    if (textLayout.e > 900)
                        result.append("\n").append(words[i]);
                    else
                        result.append(" ").append(words[i]);
                }
                message = result.toString();
            }

            // Swaps the last character for the current seconds, so the message must end with the
            // seconds value written above.
            if((int)countdownTime>=0) message = message.substring(0,message.length()-1)+(int)countdownTime;

            // Five seconds past zero without the match starting; a last AI code in [1e7, 2e7)
            // shows the loading notice, anything else an error with errorTime stamped.
            if((int)countdownTime<-5){
                gameState=-101;
                if(aiCodes!=null && aiCodes[aiCodes.length-1]>=1e7 && aiCodes[aiCodes.length-1]<1e7+1e7){
                    alertTitle = "AI's are loading";
                    message = "The AI's added sometimes need a couple seconds\nto load. If this takes too long, you can tap the\nthe screen to go back to the menu.";
                }else{
                    message = "Something went wrong. Please start another game.\n\nTap to continue";
                    errorTime=System.currentTimeMillis();
                }
            }
        }

        // Spawning is allowed again 3000 ms after the last AI ping.
        if(!canSpawn&&System.currentTimeMillis()>lastPingAI+3000) canSpawn = true;

        if(gameState==0&&playerCount==1&&playerIndex==0){
            gameState=3;
            // Zoom fits the map width: mapWidth 124 gives 124*32/1280*0.9 = 2.79.
            camera.m=mapWidth*32/1280f*0.9f;
            camera.a();
        }
        if(gameState==3){
            // Clamped to the map's pixel bounds only while no unit is targeted; the vertical limit
            // allows one extra row.
            if(camera.a_5.a>mapWidth*32&&cameraTarget==-1)
                camera.a_5.a=mapWidth*32;
            else if(camera.a_5.a<0&&cameraTarget==-1)
                camera.a_5.a=0;

            if(camera.a_5.b>(mapHeight+1)*32&&cameraTarget==-1)
                camera.a_5.b=  (float)((mapHeight+1)*32);
            else if(camera.a_5.b<0&&cameraTarget==-1)
                camera.a_5.b=0;
        }

        // Ticks every startTime2 ms; createdTime advances by the interval rather than to now, so
        // the cadence stays fixed even when frames run late.
        if(gameState>=0&&System.currentTimeMillis()>createdTime+ startTime2) {
            for(Player unit:units) {
                if(unit.alive){
                    // Short intervals refill wood to 50 each tick; longer ones add 1 (none under
                    // autoPlay) and cap it at 50.
                    if(startTime2 <400){
                        unit.wood = 50;
                    }else{
                        if(!autoPlay) unit.addWood(1);
                        if(unit.wood>50)
                            unit.addWood(50-unit.wood);
                    }
                }else{
                    // Dead units are drained to zero wood.
                    unit.addWood(-unit.wood);
                }
            }
            if(MainGame.soundEnabled){
                if(units[playerIndex].wood<50)
                    units[playerIndex].wood=50;
            }

            createdTime+= startTime2;
            if(tutorialStep !=0){
                if(units[playerIndex].wood<=20) units[playerIndex].wood=50;
            }

            updateHints();
        }

        if(gameState==0&&System.currentTimeMillis()>lastPingTime+timeoutMillis&&!autoPlay){
            // Chance per interval is (aiPlayersToAdd+1)*10 percent: 10% with none to add, certain
            // at 9 or more.
            if(random2.nextInt(100)<(aiPlayersToAdd+1)*10){
                    int randX,randY;
                    int counter=0;
                    boolean getNew = true;
                    do{ // look for a random tile with base 3, at most 500 tries
                        // Coordinates stay 12 tiles inside every edge, the same margin the map
                        // size message subtracts; mapWidth 124 gives x in 12..111.
                        randX= random2.nextInt(mapWidth -24)+12;
                        randY= random2.nextInt(mapHeight -24)+12;
                        if(tiles[randX][randY].base== 3) getNew=false;
                    }while((++counter <=500)&&getNew);
                    // Only sent when a base 3 tile was found within 501 tries; the last field is
                    // 17 or 13 with even odds.
                    if(!getNew) sendCommand("100-5-"+randX+"-"+randY+"-"+(random2.nextInt(10)<5?17:13));
            }

            int factor=difficulty+1;
            if(difficulty ==4) factor=1;

            lastPingTime=System.currentTimeMillis();
            // Spawn interval is random(10000/factor) + 5000/factor ms; difficulty 1 gives factor 2
            // and 2500 to 7499 ms, while difficulty 4 falls back to factor 1 (5000 to 14999 ms),
            // the same as difficulty 0.
            timeoutMillis=random2.nextInt((int)(10000f/factor))+(int)(5000f/factor);
        }

        if(cameraFollowing && gameState ==0) {
            // Tiles are 32 px; +16 centres the camera on the tile.
            camera.a_5.a=(float) (units[playerIndex].x*32+16);
            camera.a_5.b=(float) (units[playerIndex].y*32+16);
            camera.m=2f;
            camera.a();
        } else if(gameState ==0){
            if(game.musicEnabled) {
                float x = units[playerIndex].x * 32 + 16;
                float y = units[playerIndex].y * 32 + 16;
                float xcur = camera.a_5.a;
                float ycur = camera.a_5.b;
                // Each frame covers delta*3 of the remaining distance; at delta 0.016 that is
                // about 4.8%. It snaps once the old position was within 0.2 px.
                camera.a_5.a = xcur+(x - xcur) * delta * 3;
                camera.a_5.b = ycur+(y - ycur) * delta * 3;
                if (Math.abs(x-xcur) < 0.2f) camera.a_5.a = x;
                if (Math.abs(y-ycur) < 0.2f) camera.a_5.b = y;
            }else{
                camera.a_5.a = (float) (units[playerIndex].x * 32 + 16);
                camera.a_5.b = (float) (units[playerIndex].y * 32 + 16);
            }
            camera.m=0.6f;
            camera.a();
        } else if(gameState ==3){
            if(game.musicEnabled&&cameraTarget!=-1&&hoverIndex!=-1){
                float x = units[cameraTarget].x * 32+16;
                float y = units[cameraTarget].y * 32+16;
                float xcur = camera.a_5.a;
                float ycur = camera.a_5.b;
                camera.a_5.a = xcur+(x - xcur) * delta * 3;
                camera.a_5.b = ycur+(y - ycur) * delta * 3;
                if (Math.abs(x-xcur) < 0.2f) camera.a_5.a = x;
                if (Math.abs(y-ycur) < 0.2f) camera.a_5.b = y;
                camera.m=0.6f;
                camera.a();
            }else if(cameraTarget!=-1&&hoverIndex!=-1) {
                camera.a_5.a = (float) (units[hoverIndex].x * 32+16);
                camera.a_5.b = (float) (units[hoverIndex].y * 32+16);
                camera.a();
            }
        }else{
            camera.a_5.a=MainGame.screenWidth/2f;
            camera.a_5.b=MainGame.screenHeight/2f;
            camera.m=1;
            camera.a();
        }
    }

    public long errorTime;
    public float countdownTime;

    public long lastTick;
    public int stepCount;
    public boolean hasAi;

    public boolean canSpawn;
    public boolean disposed;
    public String alertTitle;

    public int   playerIndex;
    public int   hoverIndex;
    public int   cameraTarget;

    public int playerCount;
    public String[] playerNames;

    public int[] aiCodes;

    public int mapWidth,mapHeight;

    public int    aiPlayersToAdd;

    public BufferedReader reader;
    public PrintWriter writer;
    public Socket socket;

    public final Random random2;

    public boolean dirty2;
    public boolean autoPlay;
    public boolean dirty;
    public boolean countdown;
    public boolean finishing;

    public ServerConnection network;
    public GameServer   connection;

    public c.b.a.d.b.c_2 frameBuffer;

    public final List<String>   chatLog;

    public long[] moveTimes;

    public int   tutorialStep;

    public int cursorX;

    public static long[] setMoveTimes(GameWorld world, long[] moveTimes){
        world.moveTimes = moveTimes;
        return moveTimes;
    }

    public static boolean setReady(GameWorld world, boolean ready){
        world.dirty = ready;
        return ready;
    }

    /**
     * Bounds are checked first so the tile lookups never index outside the array; findCode must
     * also return -1 and x may not pass cursorX.
     */
    public final boolean isWalkable(int x, int y){
        return
                x < mapWidth && x >= 0 && y < mapHeight && y >= 0 &&
                tiles[x][y].base != 1 &&
                findCode(x,y) == -1 &&
                tiles[x][y].base != 3 &&
                tiles[x][y].base != 6 &&
                tiles[x][y].base != 7 &&
                tiles[x][y].base !=10 &&
                tiles[x][y].base !=13 &&
                tiles[x][y].base !=15 &&
                tiles[x][y].base !=16 &&
                tiles[x][y].base !=17 &&
                         ( x <= cursorX );
    }

    public static Tile2[][] setTiles(GameWorld world, Tile2[][] tiles){
        world.tiles = tiles;
        return tiles;
    }

    public static Player createUnitFor(GameWorld world, int unitCode, String name, int skin, int tileCode, boolean big){
        return world.createUnit(unitCode, name, skin, tileCode, big);
    }

    public static Socket setSocket(GameWorld world, Socket socket){
        world.socket = socket;
        return socket;
    }

    public static BufferedReader setReader(GameWorld world, BufferedReader reader){
        world.reader = reader;
        return reader;
    }

    public static PrintWriter setWriter(GameWorld world, PrintWriter writer){
        world.writer = writer;
        return writer;
    }

    /**
     * Routing: the network queue when dirty2 is set, otherwise the socket writer in team mode,
     * otherwise the local chat log.
     */
    public final void sendCommand(String cmd){
        if(dirty2){
            network.outgoing.add(cmd);
        }else{
            if(teamMode) writer.println(cmd);
            else         chatLog.add(cmd);
        }
    }

    public static boolean placeUnit(GameWorld world, int id ,Player unit){
        return world.canUseAbility(id, unit);
    }

    public static String renderText(GameWorld world, String text, int alignment, c.b.a.d.a.b_2 labelFont){
        return world.wrapText( text,  alignment, labelFont);
    }

    public final void dropItem(int unitId, Item action){
        showMessage(action.id,"!",unitId);
        tiles[units[unitId].x][units[unitId].y].addAction(action);
        // An empty selected slot moves the selection backwards, wrapping from below 0 to size.
        if(units[unitId].inventory.slots[units[unitId].inventory.selected]==null){
            int tempInt=units[unitId].inventory.selected;
            do{
                units[unitId].inventory.selected--;
                if(units[unitId].inventory.selected<0) units[unitId].inventory.selected= units[unitId].inventory.size;
            }while(units[unitId].inventory.slots[tempInt]==null && units[unitId].inventory.selected!=tempInt);
        }
    }

    /**
     * Flags are cleared first; each cleanup has its own try so one failure does not skip the rest.
     */
    public void e() {
        disposed = true;
        active = false;
        try {
            if(connection!=null)
                connection.stop();
            if (socket!=null && !socket.isClosed()){
                System.out.println("closing personal socket in dispose method");
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            network.sendClose();
        }catch(Exception e){}
        try{
            frameBuffer.a();
        }catch(Exception e){}
    }
}
