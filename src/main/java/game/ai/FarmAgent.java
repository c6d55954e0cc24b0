/*
 * Drives an AI-controlled Player whose turns are picked by a NeuralNetwork, using weights parsed
 * from a weight file drawn at random when the agent is built. Each call to chooseAction or
 * chooseActionWithFlag runs in a fixed order: a time throttle, then fixed rules (healing items, an
 * energy bonus, a one-shot attack-or-move after a robbery), then a 42-value input vector built
 * from the agent's state and surroundings, then the network, and finally a mapping from the
 * strongest permitted output to an action code. canPerform is the gate shared by all of these
 * steps, and it reads the tileCode and objectCode fields that the choice methods refresh first.
 * performAction checks every code above 5 again and changes the map, this agent and other players,
 * then recomputes the corner sides of the tiles around the target using the tileOrder ranks. The
 * last network output is stored in outValue and fed back as the first input of the next call.
 */
package game.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Gdx;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import game.util.Falloff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * AI player that uses a neural network to decide actions each tick.
 */
public class FarmAgent extends Player {

    // Names given to AI players whose requested name does not contain "AI".
    public static String[] playerNames = new String[]{"dAIsy", "jAImy", "jAIden", "mAIty", "jAIna", "kAItlin", "clAIre", "abagAIl", "tAIlor", "jAImes"};

    /**
     * Tile type of the target cell, cached by the choice methods before their first canPerform
     * call. canPerform and the front-cell inputs read this value rather than the map, so it
     * matches the map only as of the last choice call.
     */
    public int tileCode;
    /**
     * Sprite index of the player on the target cell, or -1 when there is none; it is set together
     * with tileCode. canPerform uses it directly as an index into neighbours for actions 10, 15,
     * 21 and 22, and checks for -1 first.
     */
    public int objectCode;

    /**
     * The next choice call reads this flag and clears it, then tries attacks 22, 21 and 10 and
     * after that a move. If none of these can be performed, it falls through to the network for
     * that same tick.
     */
    public boolean rotatePending = false; // set after robbing a player who still had goods or a better weapon

    /**
     * Random extra wait in milliseconds on top of the 100 ms minimum between actions. The starting
     * value of 50 makes the first threshold 150 ms. After that, each call that gets past the
     * throttle redraws it.
     */
    public int actionDelay = 50;

    /**
     * Last network output from the previous choice call. It becomes input 0 of the next call,
     * which gives the network one value of memory between ticks. It starts at 0, and it is updated
     * even on turns spent changing weapon.
     */
    public double outValue = 0;

    /**
     * Starts high so the timer does not hold back the first energy-bonus check.
     */
    public float timeSinceHit = 100;

    // Tile codes in priority order, used when blending tile sides
    public int[] tileOrder = new int[]{1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};

    /**
     * Created only when net is false, like inputs, mouse and network. It draws the weight file,
     * the weight set, each actionDelay and the spread of thrown-stick overlays.
     */
    public Random random;

    /**
     * Reused buffer for the 42 network inputs. Both choice methods clear it before filling it and
     * again right after copying it into an array.
     */
    public List<Double> inputs;

    /**
     * Cursor for the throw path. hasAdjacentTarget and action 27 both reset it to the agent's cell
     * and walk it, so its value lasts only until the next of those calls.
     */
    public Vector2 mouse;

    /**
     * Gets the parsed genome once in the constructor. It runs on every choice call that gets past
     * the early returns.
     */
    public NeuralNetwork network;

    /**
     * The weight file drawn from the internal gens directory, kept after its lines have been
     * parsed.
     */
    public com.badlogic.gdx.files.FileHandle gen;

    /**
     * Read only at the end of performAction.
     */
    public boolean unlimitedWood = false;

    /**
     * With net set, the constructor returns before random, inputs, mouse and network are created,
     * so those fields stay null. The choice methods dereference them, so they would throw
     * NullPointerException on such an agent. The requested name also goes to super unchanged in
     * that case.
     */
    public FarmAgent(int index, String name, int startX, int startY, int mapWidth, int mapHeight, boolean net, int kind){
        super(index, name, startX, startY, mapWidth, mapHeight, net, kind);
        if(net) return;
        random = new Random();
        aiControlled = true;
        inputs = new ArrayList<>();
        mouse = new Vector2();
        network = new NeuralNetwork();

        // One weight file is drawn at random per agent. It must hold lines for every layer and
        // every weightSet value this agent may draw.
        com.badlogic.gdx.files.FileHandle[] weightGenomes = Gdx.files.internal("gens").list();
        // Random.nextInt throws IllegalArgumentException when its bound is 0, so the gens
        // directory must list at least one file.
        gen = weightGenomes[random.nextInt(weightGenomes.length)]; //Pick a random weight file

        // Lines are split on \n only. A file with \r\n endings leaves a trailing \r on each line,
        // so the last token of every matrix fails the base-36 parse below and becomes 0.
        String[] lines = gen.readString().split("\n");

        // weightSet chooses both the name slot and the weight set. Level 1 draws 0-9, level 0 draws
        // 5-9, and any other level draws 0-4.
        int weightSet;
        if(level == 1){
            weightSet = random.nextInt(10);
        }else if(level == 0){
            weightSet = random.nextInt(5)+5;
        }else{
            weightSet = random.nextInt(5);
        }
        // A requested name containing "AI" is kept. Any other name is replaced by the entry of
        // playerNames at weightSet, and every entry contains "AI".
        if(!name.contains("AI")){
            // weightSet never exceeds 9 and playerNames has ten entries, so this index is always
            // in range.
            this.name = playerNames[weightSet];
        }else{
            this.name = name;
        }

        // Holds the ';'-separated tokens of each layer line, indexed from layer 0 up to
        // layerCount, so there are layerCount+1 matrices in all.
        String[][] layerTexts = new String[NeuralNetwork.layerCount+1][];

        double[][] genome = new double[NeuralNetwork.layerCount+1][];
        for(int k=0;k<=NeuralNetwork.layerCount;k++){
            for(String line : lines) {
                // The key is "weights", the layer number, "p" and the weight set; for example
                // weights2p7 is layer 2 of set 7. Matching is by prefix and every line is checked,
                // so when several lines match, the last one in the file wins.
                if (line.startsWith("weights" + k + "p" + weightSet)) {
                    // Everything after the first '=' is the matrix, one token per weight.
                    layerTexts[k] = line.substring(line.indexOf("=")+1).split(";"); //Import this matrix
                }
            }
        }


        //Prep weight-input matrices with appropriate dimensions
        for(int k=0;k<=NeuralNetwork.layerCount;k++){
            // Layer 0 gets inputSize*hiddenSize slots, layers 1 to layerCount-1 get
            // hiddenSize*hiddenSize, and layer layerCount gets outputSize*hiddenSize. Slots past
            // the last token in the file keep Java's default 0.0.
            if(k==0) {
                genome[k] = new double[NeuralNetwork.inputSize * NeuralNetwork.hiddenSize];
            }else if(k<NeuralNetwork.layerCount) {
                genome[k] = new double[NeuralNetwork.hiddenSize*NeuralNetwork.hiddenSize];
            }else{
                genome[k] = new double[NeuralNetwork.outputSize*NeuralNetwork.hiddenSize];
            }
            // layerTexts[k] is null when the weight file has no line for this layer and weightSet
            // value, so the file needs a line for every layer from 0 to layerCount.
            for(int j=0;j<layerTexts[k].length;j++){
                // The token is read as a base-36 int and divided by 10^9. A value of 1,000,000,000
                // gives weight 1.0, and the int range limits every weight to about -2.147 to
                // 2.147.
                try {
                    //Weights are stored as base-36 integers scaled by 10^9
                    genome[k][j] = Integer.parseInt(layerTexts[k][j], 36)/Math.pow(10,9);

                }catch(Exception e){
                    // A token that is not a valid base-36 int becomes weight 0. This includes an
                    // empty token between two adjacent ';'.
                    genome[k][j] = 0;
                }
            }
        }
        // The only setWeights call in this class, so the network keeps the drawn genome for the
        // life of the agent.
        network.setWeights(genome);



    }

    /**
     * Linear search of the neighbours field, so it only works after a choice method has stored the
     * current array. It returns the spriteIndex of the first player on the cell, dead or alive.
     * Callers use that value as an index into neighbours, which requires each player's spriteIndex
     * to equal its position in that array.
     */
    private int indexPlayer(int xx, int yy){


        for(Player player : neighbours){

            if(player.x == xx && player.y == yy){
                return player.spriteIndex;
            }
        }
        return -1;
    }

    /**
     * Thin wrapper over the inherited normalizeAngle. The choice methods call it before comparing
     * angle with 0, 90, 180 and 270.
     */
    public int rotAngle(int angle){
        return normalizeAngle(angle);
    }

    /**
     * Returns an action code for performAction, or -1 when nothing should happen this tick.
     * Inventory item counts drive the rules and inputs here; chooseActionWithFlag is the version
     * based on resource fields.
     */
    @Override
    public int chooseAction(float dt, Tile2[][] map, Player[] neighbours, com.badlogic.gdx.utils.Array<ItemSlot> plants){
        // dt is added before the throttle check, so the energy-bonus timer keeps running between
        // actions.
        timeSinceHit += dt;

        // Returns -1 until actionDelay + 100 ms have passed since lastActionAt. Past this point
        // actionDelay is redrawn from 0-149 on every call, so the threshold varies from 100 to 249
        // ms.
        if(System.currentTimeMillis()-lastActionAt < actionDelay + 100){
            return -1;
        }

        actionDelay = random.nextInt(150);

        // This runs before the network, so while health is below maxHealth, item 7 (action 29) is
        // spent whenever it is held.
        if(inventory.quantityOf(7) > 0 && getHealth() < maxHealth){ //Use item 7 while health is low
            return 29;
        }

        // Checked after item 7, so when health and energy are both low, healing is chosen first.
        if(inventory.quantityOf(8) > 0 && getEnergy() < 20){ //Use item 8 while energy is low
            return 30;
        }

        // These fields must be set before indexPlayer, findEntry, canPerform or the scans below
        // run, because those methods read the fields, not the parameters.
        this.piles = plants;
        this.neighbours = neighbours;
        this.map = map;

        // && binds tighter than ||, so the timer limit is 2 at level 1 and 1 at level 2, and no
        // other level qualifies. When energy is under 5 and a living player is on one of the four
        // adjacent cells, the agent gains 5 energy and the timer restarts.
        if((level==1 && timeSinceHit > 2 || level == 2 && timeSinceHit > 1) && energy<5){
            // The empty first branch means there is no bonus when all four adjacent cells are
            // empty or hold only dead players. Example: level 1, energy 3, timeSinceHit 2.5 and a
            // living player at x+1 give energy 8 and reset the timer to 0. With energy 5 nothing
            // happens.
            if((indexPlayer(x+1,y)==-1 || !neighbours[indexPlayer(x+1,y)].alive) && (indexPlayer(x-1,y)==-1 || !neighbours[indexPlayer(x-1,y)].alive) && (indexPlayer(x,y+1)==-1 || !neighbours[indexPlayer(x,y+1)].alive) && (indexPlayer(x,y-1)==-1 || !neighbours[indexPlayer(x,y-1)].alive)) {
            }else{
                energy += 5;
                timeSinceHit = 0;
            }
        }

        // Both caches are refreshed here, before the first canPerform call below, because
        // canPerform decides most actions from them.
        tileCode =getTileType(targetX,targetY);



        objectCode = indexPlayer(targetX,targetY);

        if(rotatePending){ //Prefer an attack, otherwise step away
            rotatePending = false; //Only try once
            angle = rotAngle(angle);
            if(canPerform(22)){
                return 22;
            }
            if(canPerform(21)){
                return 21;
            }

            if(canPerform(10)){
                return 10;
            }

            // The fallback move depends on the facing: at 0 and 180 it tries 3, 4, 5; at 90 it
            // tries 5, 2, 3; at 270 it tries 4, 2, 3. Each list stops at the first move canPerform
            // allows.
            if(angle%360==0){
                if(canPerform(3)) return 3;
                if(canPerform(4)) return 4;
                if(canPerform(5)) return 5;
            }else if(angle%360==90){
                if(canPerform(5)) return 5;
                if(canPerform(2)) return 2;
                if(canPerform(3)) return 3;
            }else if(angle%360==180){
                if(canPerform(3)) return 3;
                if(canPerform(4)) return 4;
                if(canPerform(5)) return 5;
            }else if(angle%360==270){
                if(canPerform(4)) return 4;
                if(canPerform(2)) return 2;
                if(canPerform(3)) return 3;
            }else{
                // Reached only when angle%360 is none of the four right angles. Nothing is
                // returned, so the network still decides this tick.
                System.out.println("Rotation mistake 1");
            }


        }

        // The network weights depend on a fixed input order: 0 is feedback, 1-3 are item 1, energy
        // and health, 4-16 are action availability flags, 17-21 describe the front cell, and 22-41
        // are five directional groups of four. Adding, removing or reordering any entry shifts the
        // indexes that isOutputActive and the rotation loop rely on.
        inputs.clear();


        inputs.add(outValue);
        // These scale values to roughly 0..1: the item 1 count over 30, energy over 40, and health
        // over maxHealth. Energy is capped at 50 by actions 29 and 30.
        inputs.add(inventory.quantityOf(1)/30.0);
        inputs.add(getEnergy()/40.0);
        inputs.add(getHealth()/(double)maxHealth);
        angle = rotAngle(angle); //Encode relative instead of absolute directions
        //Encode the four movement choices, again relative to this animal
        inputs.add(canPerform(rotateAngle(2,angle))?1.0:0.0);
        inputs.add(canPerform(rotateAngle(3,angle))?1.0:0.0);
        inputs.add(canPerform(rotateAngle(4,angle))?1.0:0.0);
        inputs.add(canPerform(rotateAngle(5,angle))?1.0:0.0);
        // Inputs 8-16 each flag whether one network output has a performable action, and
        // isOutputActive reads them back by index. For example, input 10 is set when any of the
        // attack actions 10, 21 or 22 passes.
        inputs.add(canPerform(8)?1.0:0.0);

        inputs.add(canPerform(9)||canPerform(28)?1.0:0.0);

        inputs.add(canPerform(10)||canPerform(21)||canPerform(22)?1.0:0.0);
        inputs.add(canPerform(11)?1.0:0.0);
        inputs.add(canPerform(12)?1.0:0.0);

        // Input 13 covers the same seven actions that output 11 tries in the switch below.
        inputs.add((canPerform(13)||canPerform(14)||canPerform(15)||canPerform(16)||canPerform(24)||canPerform(25)||canPerform(26))?1.0:0.0);

        // && binds tighter than ||, so action 19 counts only while nothing is selected, while 18
        // and 20 count on their own.
        inputs.add((canPerform(19)&&inventory.selectionID()==-1 || canPerform(18) || canPerform(20))?1.0:0.0);

        inputs.add(canPerform(23)?1.0:0.0);
        // hasAdjacentTarget walks the throw path and overwrites mouse, and it runs only when
        // canPerform(27) is already true.
        inputs.add(canPerform(27)&&hasAdjacentTarget()?1.0:0.0);

        angle = rotAngle(angle);

        //Features of the tile in front
        if(angle==0 && y+1<map.length){
            // Inputs 17-21 come from the cached tileCode and objectCode. They flag a 7/13/17 tile,
            // a player on the cell, a 7/13/17/15 tile, whether the cell can be entered, and
            // whether it is base 10 (while item 3 is held) or base 12 (otherwise).
            inputs.add((tileCode==7 || tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0.0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x,y+1)?1.0:0.0));
            inputs.add(tileCode ==(inventory.quantityOf(3)>0?10:12)?1.0:0.0);
        }else if(angle==90 && x-1>=0){
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x-1,y)?1.0:0.0));
            inputs.add(tileCode ==(inventory.quantityOf(3)>0?10:12)?1.0:0.0);
        }else if(angle==180 && y-1>=0){
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x,y-1)?1.0:0.0));
            inputs.add(tileCode ==(inventory.quantityOf(3)>0?10:12)?1.0:0.0);
        }else if(angle==270 && x+1<map.length){
            inputs.add((x+1<map.length&& (tileCode ==7 || tileCode ==13 || tileCode ==17))?1.0:0.0);
            inputs.add((x+1<map.length&& objectCode !=-1)?1.0:0);
            inputs.add((x+1<map.length&& (tileCode ==7 || tileCode ==13 || tileCode ==17 || tileCode ==15))?1.0:0.0);
            inputs.add((x+1<map.length&& canMoveTo(x,y))?1.0:0.0);
            inputs.add((x+1<map.length&& tileCode ==(inventory.quantityOf(3)>0?10:12))?1.0:0.0);
        }else{
            // Five zeros when the agent faces the map edge or an angle outside the four right
            // angles, which keeps the input count at 42.
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
        }

        //Nearest tile of type 7, 13 or 17 in each direction
        double closest = 0;
        // Scans a wedge toward +y. r is the distance along the axis and rr the sideways offset,
        // limited to |rr| <= r, so rows hold 3, 5, ..., 19 cells, 99 cells in all. The largest
        // Falloff value over matching cells is kept, or 0 when none match. The first argument is
        // the squared distance, for example 10 for a cell 3 ahead and 1 aside.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 &&y+r<map[0].length && (map[x+rr][y+r].getBase()==7 || map[x+rr][y+r].getBase()==13
                        || map[x+rr][y+r].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        // Same wedge toward +x. All five directional groups use the order +y, +x, -x, -y, and the
        // rotation loop below depends on that order.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length && (map[x+r][y+rr].getBase()==7 || map[x+r][y+rr].getBase()==13
                        || map[x+r][y+rr].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        // Same wedge toward -x. The row bounds are checked before the map is indexed, so cells off
        // the map are skipped rather than read.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x-r>=0 && y+rr>=0 && y+rr<map[0].length&& (map[x-r][y+rr].getBase()==7 || map[x-r][y+rr].getBase()==13
                        || map[x-r][y+rr].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        // Same wedge toward -y, which completes the first group of four.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0 && (map[x+rr][y-r].getBase()==7 || map[x+rr][y-r].getBase()==13
                        || map[x+rr][y-r].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);



        //Nearest living player in each direction
        closest = 0;
        // Same wedges, but these count only living players. Each cell runs its own indexPlayer
        // search over all neighbours, so one direction can scan the player list up to 99 times.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y+r<map[0].length) {
                    int p = indexPlayer(x+rr,y+r);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length) {
                    int p = indexPlayer(x+r,y+rr);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && x-r>=0 && y+rr>=0) {
                    int p = indexPlayer(x-r,y+rr);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0) {
                    int p = indexPlayer(x+rr,y-r);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);


        //Nearest tile of type 3, 13, 17 or 15 in each direction
        closest = 0;
        // This group looks for bases 3, 13, 17 and 15, the tiles that actions 9 and 28 clear.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y+r<map[0].length && (map[x+rr][y+r].getBase()==3 || map[x+rr][y+r].getBase()==13
                        || map[x+rr][y+r].getBase()==17 || map[x+rr][y+r].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length && (map[x+r][y+rr].getBase()==3 || map[x+r][y+rr].getBase()==13
                        || map[x+r][y+rr].getBase()==17 || map[x+r][y+rr].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && x-r>=0 && y+rr>=0 && (map[x-r][y+rr].getBase()==3 || map[x-r][y+rr].getBase()==13
                        || map[x-r][y+rr].getBase()==17 || map[x-r][y+rr].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0 && (map[x+rr][y-r].getBase()==3 || map[x+rr][y-r].getBase()==13
                        || map[x+rr][y-r].getBase()==17 || map[x+rr][y-r].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);



        //Weighted count of walkable tiles in each direction
        double openness = 0;
        // Walkable cells within 7 rows, each weighted 1/(2r+1)^2. A full row of 2r+1 cells adds
        // 1/(2r+1), so with all 63 cells walkable the total is 1/3+1/5+...+1/15, about 1.02.
        // Blocking only the three row-1 cells removes 1/3.
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+r<map[0].length && x+rr>=0 && x+rr<map.length && canMoveTo(x+rr, y+r)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && y+rr>=0 && x+r<map.length && canMoveTo(x+r, y+rr)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr>=0 && x-r>=0 && y+rr<map[0].length&& canMoveTo(x-r, y+rr)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y-r>=0 && x+rr>=0 && x+rr<map.length && canMoveTo(x+rr, y-r)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);



        // When item 6 is selected, the four wanted-tile inputs are zeros. Otherwise the wanted
        // tile is base 10 while item 3 is held and base 12 without it, matching input 21.
        if(inventory.selectionID()!=6){
            int wantedBase = inventory.quantityOf(3)>0?10:12;

            double closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+rr<map.length && x+rr>=0 && y+r<map[0].length && map[x+rr][y+r].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+r<map.length  && y+rr>=0 && y+rr<map[0].length && map[x+r][y+rr].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(y+rr<map[0].length&& x-r>=0 && y+rr>=0 && map[x-r][y+rr].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+rr<map.length && x+rr>=0 && y-r>=0 && map[x+rr][y-r].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);
        }else{
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
        }

        //Rotate the directional features of the last 20 inputs to the facing angle

        Double[] ins = inputs.toArray(new Double[0]);

        inputs.clear();

        // The last 20 inputs are exactly the five directional groups, each stored as +y, +x, -x,
        // -y. Each branch reorders a group into forward, the side move 5 leads to, the side move 4
        // leads to, and back. For example, at 90 (facing -x) a group becomes -x, +y, -y, +x.
        // Facing 0 already has that order.
        for(int r=ins.length-20;r<ins.length;r+=4){
            if(angle==90){
                double swap = ins[r];
                ins[r] = ins[r+2];
                ins[r+2] = ins[r+3];
                ins[r+3] = ins[r+1];
                ins[r+1] = swap;
            }else if(angle==180){
                double swap = ins[r];
                ins[r] = ins[r+3];
                ins[r+3] = swap;
                swap = ins[r+1];
                ins[r+1] = ins[r+2];
                ins[r+2] = swap;
            }else if(angle==270){
                double swap = ins[r];
                ins[r] = ins[r+1];
                ins[r+1] = ins[r+3];
                ins[r+3] = ins[r+2];
                ins[r+2] = swap;
            }
        }

        // forward receives the 42 values after rotation. Outputs 8 and 15 are then read by index,
        // and the last output is set aside as feedback.
        double[] outputs = network.forward(ins);
        // The last output is never picked as an action; it only becomes input 0 next time.
        outValue = outputs[outputs.length-1];
        // Output 15 leads to action 27 and output 8 to the attack group. Their comparison sets
        // throwing, which chooseSlot and canPerform(19) read.
        throwing = outputs[15] > outputs[8];


        // Picks the largest output above 0.5 whose availability flag passes isOutputActive. The
        // comparison is strict, so on a tie the lower index wins, and ret stays -1 when no output
        // qualifies.
        double best = -99999999;
        int ret = -1;

        for(int k=0;k<outputs.length-1;k++){
            if(best < outputs[k] && isOutputActive(k, ins) && outputs[k]>0.5){
                best = outputs[k];
                ret = k;
            }
        }

            //Turns and moves are relative to the facing angle
            if(ret<6 && canPerform(rotateAngle(ret, angle))) {
                return rotateAngle(ret, angle);
            }
            // A turn or move that canPerform rejects, and ret -1, also reach this switch. No case
            // matches them, so -1 is returned. Each case tries its actions in a fixed order and
            // breaks to -1 when none is allowed.
            switch (ret) {
                case 6:
                    // Output 6 builds on a base-1 target (action 8).
                    if(canPerform(8)) {
                        return 8;
                    }
                    break;
                case 7:
                    // Actions 9 and 28 need different target tiles, so at most one of them can
                    // pass.
                    if(canPerform(9)) {
                        return 9;
                    }else if(canPerform(28)) {
                        return 28;
                    }
                    break;
                case 8:
                    // 22 deals 2.0 damage and 21 deals 1.0. Action 10 is last and also spends a
                    // stone.
                    if(canPerform(22)){
                        return 22;
                    }
                    if(canPerform(21)){
                        return 21;
                    }

                    if(canPerform(10)){
                        return 10;
                    }

                    break;


                case 9:
                    if(canPerform(11)){
                        return 11;
                    }
                    break;
                case 10:
                    if(canPerform(12)) {
                        return 12;
                    }
                    break;

                case 11:
                    // The first allowed action wins, in this order: stone 13, stick pickup 14,
                    // robbery 15, plant loot 16, apples 24, pears 25, sticks 26.
                    if(canPerform(13)) {
                        return 13;
                    }
                    if(canPerform(14)) {
                        return 14;
                    }
                    if(canPerform(15)){
                        return 15;
                    }
                    if(canPerform(16)){
                        return 16;
                    }
                    if(canPerform(24)){
                        return 24;
                    }
                    if(canPerform(25)){
                        return 25;
                    }
                    if(canPerform(26)){
                        return 26;
                    }
                    break;

                case 12:
                    // Mining ore (18) is tried before forging the weapon (20).
                    if(canPerform(18)){
                        return 18;
                    }
                    if(canPerform(20)){
                        return 20;
                    }
                    break;

                case 13:
                    if(canPerform(19)){
                        return 19;
                    }
                    break;
                case 14:
                    if(canPerform(23)){
                        return 23;
                    }
                    break;
                case 15:
                    if(canPerform(27)){
                        return 27;
                    }
                    break;
                case 16: //Wait
                    return -1;
            }

        return -1; //Else do nothing...
    }

    /**
     * Linear scan of the piles stored by the last choice call. It returns the first slot on the
     * tile, or null. canPerform(16) relies on the null to refuse a tile with no plant entry.
     */
    public final ItemSlot findEntry(int xx, int yy){
        Iterator iterator = piles.iterator();
        while(iterator.hasNext()){
            ItemSlot plant = (ItemSlot) iterator.next();
            if(plant.tileX == xx && plant.tileY == yy){
                return plant;
            }
        }
        return null;
    }

    //Pushes the player standing at (xx, yy) one tile along the facing direction if it can move there
    public final void pushPlayer(int xx, int yy){
        // Does nothing when no player is on the cell. The push uses this agent's facing, not the
        // other player's, and writes that player's x or y directly, so the other player's target
        // is not recomputed here.
        if(indexPlayer(xx, yy) == -1){
            return;
        }
        Player other = neighbours[indexPlayer(xx, yy)];
        if(angle == 0 && other.canMoveTo(xx, yy+1)){
            other.y++;
        }
        if(angle == 90 && other.canMoveTo(xx-1, yy)){
            other.x--;
        }
        if(angle == 180 && other.canMoveTo(xx, yy-1)){
            other.y--;
        }
        if(angle == 270 && other.canMoveTo(xx+1, yy)){
            other.x++;
        }
    }

    /**
     * Applies one action code from the choice methods. Codes above 5 are checked again with
     * canPerform and dropped without notice when not allowed. Codes 0-5 skip that check, so turns
     * always rotate and a blocked move still sets the facing.
     */
    public void performAction(int action){
        if(action > 5 && !canPerform(action)){
            return;
        }
        switch(action){
            case 0:
                // Turns only change angle by 90 degrees and cost no energy in this method.
                angle += 90;
                angle = rotAngle(angle);
                break;
            case 1:
                angle -= 90;
                angle = rotAngle(angle);
                break;
            case 2:
                if(canPerform(action)){
                    // When the agent stands on base 4 and the cell ahead is base 1, the two swap,
                    // so the base-4 tile moves one cell along with the agent. canPerform allows
                    // this case even when canMoveTo refuses the cell.
                    if(getTileType(x,y+1)==1 && getTileType(x,y)==4){
                        map[x][y].base = 1;
                        map[x][y+1].base = 4;
                    }
                    // A move costs 1 energy, or 2 when leaving a base-8 or base-9 cell, which is
                    // then left as base 9. canPerform asks for energy >= 2 in that case.
                    energy--;
                    if(map[x][y].base==8 || map[x][y].base==9){
                        energy--;
                        map[x][y].base = 9;
                    }
                    y++;
                    // Landing on base 14 carries the agent one more cell when it can move there,
                    // at no extra energy.
                    if(getTileType(x,y)==14 && canMoveTo(x,y+1)){
                        y++;
                    }
                }
                // The facing and updateTarget apply even when the move was refused, so a blocked
                // move still turns the agent and moves its target.
                angle = 0;
                updateTarget();
                break;
            case 3:
                // Mirror of the y+1 move toward y-1, with the same base-4 swap, base-8/9 surcharge
                // and base-14 slide. The agent ends facing 180 either way.
                if(canPerform(3)){
                    if(getTileType(x,y-1)==1 && getTileType(x,y)==4){
                        map[x][y].base = 1;
                        map[x][y-1].base = 4;
                    }
                    if(map[x][y].base==8 || map[x][y].base==9){
                        energy--;
                        map[x][y].base = 9;
                    }
                    y--;
                    energy--;
                    if(getTileType(x,y)==14 && canMoveTo(x,y-1)){
                        y--;
                    }
                }
                angle = 180;
                updateTarget();
                break;
            case 4:
                // Move toward x-1 with the same rules, ending at facing 90.
                if(canPerform(4)){
                    if(getTileType(x-1,y)==1 && getTileType(x,y)==4){
                        map[x][y].base = 1;
                        map[x-1][y].base = 4;
                    }
                    if(map[x][y].base==8 || map[x][y].base==9){
                        energy--;
                        map[x][y].base = 9;
                    }
                    x--;
                    energy--;
                    if(getTileType(x,y)==14 && canMoveTo(x-1,y)){
                        x--;
                    }
                }
                angle = 90;
                updateTarget();
                break;
            case 5:
                // Move toward x+1 with the same rules, ending at facing 270.
                if(canPerform(5)){
                    if(getTileType(x+1,y)==1 && getTileType(x,y)==4){
                        map[x][y].base = 1;
                        map[x+1][y].setBase(4);
                    }
                    if(map[x][y].base==8 || map[x][y].base==9){
                        energy--;
                        map[x][y].base = 9;
                    }
                    x++;
                    energy--;
                    if(getTileType(x,y)==14 && canMoveTo(x+1,y)){
                        x++;
                    }
                }
                angle = 270;
                updateTarget();
                break;
            case 8:
                // Placing base 2 changes the join shape of this cell and its four neighbours, so
                // all five are refit. The action costs 3 energy and 2 wood, and canPerform(8)
                // asks for more than 1 wood.
                map[targetX][targetY].base = 2;
                map[targetX][targetY].rotation = rotAngle(angle);
                findJoinFixTile(targetX, targetY, map);
                findJoinFixTile(targetX-1, targetY, map);
                findJoinFixTile(targetX+1, targetY, map);
                findJoinFixTile(targetX, targetY-1, map);
                findJoinFixTile(targetX, targetY+1, map);
                energy -= 3;
                wood -= 2;
                break;
            case 9:
                // Clears a base 3, 13 or 17 tile to 0 for 4 wood. canPerform asks for more than 4
                // energy to cover the 5 spent.
                map[targetX][targetY].base = 0;
                energy -= 5;
                wood += 4;
                break;
            case 10:
                // canPerform(10) already requires a living target, at least 1 stone and 10 energy,
                // which covers the costs below.
                if(neighbours[indexPlayer(targetX, targetY)].alive){
                    neighbours[indexPlayer(targetX, targetY)].damage(spriteIndex, 1.0F);
                    stone--;
                    energy -= 10;
                    pushPlayer(targetX, targetY);
                }
                break;
            case 11:
                // Turns a base-2 tile with no player on it back into base 1. It returns the same 2
                // wood that action 8 spent and costs 2 energy.
                map[targetX][targetY].base = 1;
                energy -= 2;
                wood += 2;
                break;
            case 12:
                // Costs 20 wood and 7 energy, thresholds that canPerform(12) mirrors with 19 and
                // 6.
                map[targetX][targetY].base = 4;
                energy -= 7;
                wood -= 20;
                break;
            case 13:
                // Base 5 becomes 0 and yields one stone.
                map[targetX][targetY].base = 0;
                energy--;
                stone++;
                break;
            case 14:
                // Collects the sticks stored in the tile's harvest and clears overlay 3, the mark
                // canPerform(14) looks for; action 27 leaves that mark where a stick lands.
                sticks = sticks + map[targetX][targetY].harvest;
                map[targetX][targetY].overlay = 0;
                energy--;
                break;
            case 15: {
                //Take everything the other player carries
                int other = indexPlayer(targetX, targetY);
                // rotatePending is set only when the victim holds stone, wood or iron ore; apples
                // and pears alone do not set it. The flag makes the next choice call try to attack
                // or move off.
                if(neighbours[other].stone > 0){
                    rotatePending = true;
                }else if(neighbours[other].wood > 0){
                    rotatePending = true;
                }else if(neighbours[other].ironOre > 0){
                    rotatePending = true;
                }
                // Each count is first added to this agent, then taken from the other player
                // through its add method with the negated amount, leaving that count at 0.
                apples = neighbours[other].apples + apples;
                pears = neighbours[other].pears + pears;
                neighbours[other].addApples(neighbours[other].apples * -1);
                neighbours[other].addPears(neighbours[other].pears * -1);
                stone = neighbours[other].stone + stone;
                wood = neighbours[other].wood + wood;
                ironOre = neighbours[other].ironOre + ironOre;
                sticks = neighbours[other].sticks + sticks;
                neighbours[other].addStone(neighbours[other].stone * -1);
                neighbours[other].addWood(neighbours[other].wood * -1);
                neighbours[other].addIronOre(neighbours[other].ironOre * -1);
                neighbours[other].addSticks(neighbours[other].sticks * -1);
                energy -= 4;
                // Weapon 3 is never taken. After a swap, the other player's flag that matches the
                // weapon just taken is cleared.
                if(neighbours[other].weapon > weapon && neighbours[other].getWeapon() != 3){
                    int previous = weapon;
                    weapon = neighbours[other].getWeapon();
                    neighbours[other].setWeapon(previous);
                    if(weapon == 1){
                        neighbours[other].setHasBat(false);
                    }else if(weapon == 2){
                        neighbours[other].setHasSword(false);
                    }
                    rotatePending = true;
                }
                // This is read after any swap above. The other player always ends with weapon 0,
                // and its hasBat or hasSword flag is cleared according to this value.
                int otherEnergy = neighbours[other].getWeapon();
                neighbours[other].setWeapon(0);
                if(otherEnergy == 1){
                    neighbours[other].setHasBat(false);
                    break;
                }
                if(otherEnergy == 2){
                    neighbours[other].setHasSword(false);
                }
                break;
            }
            case 16: {
                // entry is non-null here, because case 16 only runs after canPerform(16), which
                // fails when no plant is found. The looted flag makes each plant pay out only
                // once.
                ItemSlot entry = findEntry(targetX, targetY);
                if(!entry.looted){
                    stone = entry.stone + stone;
                    wood = entry.wood + wood;
                    entry.looted = true;
                    energy -= 3;
                }
                break;
            }
            case 17:
                map[targetX][targetY].base = 0;
                energy -= 8;
                stone += 5;
                break;
            case 18:
                // Base 12 becomes 11 and gives one iron ore.
                map[targetX][targetY].base = 11;
                ironOre++;
                energy--;
                break;
            case 19:
                // Takes a base-3 tile for weapon 1 and clears it to 0. canPerform needs energy
                // above 7 for the 8 spent.
                weapon = 1;
                map[targetX][targetY].base = 0;
                energy -= 8;
                break;
            case 20:
                // Spends one iron ore on weapon 2. canPerform requires a base-10 target and energy
                // above 1.
                energy -= 2;
                ironOre--;
                weapon = 2;
                break;
            case 21:
                // 1.0 damage here and 2.0 for action 22. Each costs 3 energy and pushes the victim
                // one cell along this agent's facing.
                neighbours[indexPlayer(targetX, targetY)].damage(spriteIndex, 1.0F);
                energy -= 3;
                pushPlayer(targetX, targetY);
                break;
            case 22:
                neighbours[indexPlayer(targetX, targetY)].damage(spriteIndex, 2.0F);
                energy -= 3;
                pushPlayer(targetX, targetY);
                break;
            case 23:
                // A base-14 cell with a player on it becomes base 1.
                map[targetX][targetY].base = 1;
                energy -= 3;
                break;
            case 24:
                // Harvesting 13 or 17 leaves base 3 and costs no energy.
                map[targetX][targetY].base = 3;
                apples++;
                break;
            case 25:
                map[targetX][targetY].base = 3;
                pears++;
                break;
            case 26:
                map[targetX][targetY].base = 1;
                energy -= 2;
                sticks++;
                break;
            case 27: {
                //Move the cursor up to 8 steps towards the target, then mark where it lands
                energy -= 2;
                sticks--;
                mouse.x = x;
                mouse.y = y;
                updateTarget();
                // Each of the 8 steps can move the cursor one cell in x and one in y, toward the
                // side the target lies on, through cells canMoveTo allows or base-15 cells. A
                // blocked axis stays where it is. When target and agent share an x, only y moves,
                // so a straight throw travels up to 8 cells.
                for(int step=0;step<8;step++){
                    if(targetX > x) {
                        if (canMoveTo((int) mouse.x + 1, (int) mouse.y)) {
                            mouse.x += 1;
                        }else{
                            if(getTileType((int)mouse.x+1, (int)mouse.y)==15){
                                mouse.x += 1;
                            }
                        }
                    }
                    if(targetX < x) {
                        if (canMoveTo((int) mouse.x - 1, (int) mouse.y)) {
                            mouse.x -= 1;
                        }else{
                            if(getTileType((int)mouse.x-1, (int)mouse.y)==15){
                                mouse.x -= 1;
                            }
                        }
                    }
                    if(targetY > y) {
                        if (canMoveTo((int) mouse.x, (int) mouse.y+1)) {
                            mouse.y += 1;
                        }else{
                            if(getTileType((int)mouse.x, (int)mouse.y+1)==15){
                                mouse.y += 1;
                            }
                        }
                    }
                    if(targetY < y) {
                        if (canMoveTo((int) mouse.x, (int) mouse.y-1) || getTileType((int)mouse.x, (int)mouse.y-1)==15) {
                            mouse.y -= 1;
                        }
                    }
                }
                // After the walk, the cursor moves one more cell onto a player standing just past
                // it, so a throw can hit someone at the end of the open path.
                if(targetX > x){
                    if(indexPlayer((int)mouse.x+1, (int)mouse.y)!=-1){
                        mouse.x += 1;
                    }
                }
                if(targetX < x){
                    if(indexPlayer((int)mouse.x-1, (int)mouse.y)!=-1){
                        mouse.x -= 1;
                    }
                }
                if(targetY > y){
                    if(indexPlayer((int)mouse.x, (int)mouse.y+1)!=-1){
                        mouse.y += 1;
                    }
                }
                if(targetY < y){
                    if(indexPlayer((int)mouse.x, (int)mouse.y-1)!=-1){
                        mouse.y -= 1;
                    }
                }
                // Overlay 3 marks the landing cell, which action 14 can later collect. Its drawn
                // rotation is the facing plus a random offset in [-10, 10).
                map[(int)mouse.x][(int)mouse.y].setOverlay(3);
                Tile2 landing = map[(int)mouse.x][(int)mouse.y];
                float facing = angle;
                landing.setOverlayRotation(random.nextFloat()*20.0F + facing - 10.0F);
                // Any player on the landing cell other than this agent takes 1.0 damage and is
                // pushed along the facing.
                if(indexPlayer((int)mouse.x, (int)mouse.y) != -1){
                    if(indexPlayer((int)mouse.x, (int)mouse.y) != spriteIndex){
                        neighbours[indexPlayer((int)mouse.x, (int)mouse.y)].damage(spriteIndex, 1.0F);
                        pushPlayer((int)mouse.x, (int)mouse.y);
                    }
                }
                break;
            }
            case 28:
                energy -= 2;
                // Clears the base-15 target and also base-15 cells directly left and right of it
                // (x-1 and x+1), but not the cells above or below.
                map[targetX][targetY].base = 0;
                //Neighbouring cells may be off the map
                try{
                    if(map[targetX-1][targetY].getBase()==15){
                        map[targetX-1][targetY].setBase(0);
                    }
                }catch(Exception e){}
                try{
                    if(map[targetX+1][targetY].getBase()==15){
                        map[targetX+1][targetY].setBase(0);
                    }
                }catch(Exception e){}
                break;
            // The choice methods trigger this while health is below maxHealth. It gives 20 energy,
            // capped at 50, and 1 health.
            case 29:
                apples--;
                energy += 20;
                if(energy > 50){
                    energy = 50;
                }
                if(health < maxHealth){
                    health = health + 1.0F;
                }
                break;
            // The choice methods trigger this while energy is under 20. It gives 30 energy, capped at
            // 50.
            case 30:
                pears--;
                energy += 30;
                if(energy > 50){
                    energy = 50;
                }
                break;
            default:
                break;
        }
        // With unlimitedWood, energy is pinned at 49 after every non-move action, overriding the
        // costs above.
        if(unlimitedWood && action > 5){
            energy = 49;
        }
        //Refresh the target tile and its eight neighbours; cells off the map are skipped
        try{ updateTileTypes(map, targetX, targetY); } catch(Exception e){}
        // Each neighbour has its own try, so one off-map cell does not stop the others. These
        // updates run after every action code, turns and moves included, around the target as it
        // stands when the switch ends.
        try{ updateTileTypes(map, targetX+1, targetY); } catch(Exception e){}
        try{ updateTileTypes(map, targetX+1, targetY-1); } catch(Exception e){}
        try{ updateTileTypes(map, targetX, targetY-1); } catch(Exception e){}
        try{ updateTileTypes(map, targetX-1, targetY-1); } catch(Exception e){}
        try{ updateTileTypes(map, targetX-1, targetY); } catch(Exception e){}
        try{ updateTileTypes(map, targetX-1, targetY+1); } catch(Exception e){}
        try{ updateTileTypes(map, targetX, targetY+1); } catch(Exception e){}
        try{ updateTileTypes(map, targetX+1, targetY+1); } catch(Exception e){}
    }

    //Return true if the network output may be chosen given the current inputs
    public final boolean isOutputActive(int interestedActionIndex, Double[] visInputs){
        // Output k is checked against the availability flag the choice methods wrote for it.
        // Outputs 0 and 1 always pass, 2-11 read inputs 4-13, 12 and 13 share input 14, 14 and 15
        // read inputs 15 and 16, and 16 and up always pass. Example: output 8 reads input 10, the
        // attack flag.
        if(interestedActionIndex < 2) return true;
        if(interestedActionIndex<12) return (visInputs[2+interestedActionIndex] > 0.5);
        if(interestedActionIndex<14) return (visInputs[14] > 0.5);
        if(interestedActionIndex<16) return (visInputs[1+interestedActionIndex] > 0.5);
        return true;
    }


    //Picks the rotation and shape of a base-2 tile from its neighbours
    public final void findJoinFixTile(int xx, int yy, Tile2[][] map){
        // Only cells on the map whose base is 2 are changed, so action 8 can call this for all
        // four neighbours without bounds checks of its own.
        if(xx>=0 && yy>=0 && xx<map.length && yy<map[0].length && map[xx][yy].base == 2){
            // A side counts as 1 when that neighbour is on the map and not base 1. variant is 0 for
            // one side or two opposite sides, 1 for two adjacent sides, 2 for three sides and 3
            // for four; rotation turns the piece. For example, up and right only gives rotation 0,
            // variant 1. With no side set, nothing changes.
            int up = map[xx].length>yy+1 && map[xx][yy+1].base !=1?1:0;
            int down = yy-1>=0 && map[xx][yy-1].base!=1?1:0;
            int left = xx-1>=0 && map[xx-1][yy].base!=1?1:0;
            int right = map.length>xx+1 && map[xx+1][yy].base!=1?1:0;
            if(up==1 && down==1 && left==0 && right==0){
                map[xx][yy].rotation =0;
                map[xx][yy].variant=0;
                return;
            }else if(up==0 && down==0 && left==1 && right==1){
                map[xx][yy].rotation =90;
                map[xx][yy].variant=0;
                return;
            }else if(up == 1 && down ==0 && left==0 && right==1){
                map[xx][yy].rotation =0;
                map[xx][yy].variant=1;
                return;
            }else if(up == 1 && down ==0 && left==1 && right ==0){
                map[xx][yy].rotation =90;
                map[xx][yy].variant=1;
                return;
            }else if(up == 0 && down ==1 && left==0 && right==1){
                map[xx][yy].rotation =-90;
                map[xx][yy].variant=1;
                return;
            }else if(up==0 && down == 1 && left==1 && right ==0){
                map[xx][yy].rotation =180;
                map[xx][yy].variant=1;
                return;
            }else if (up==1 && down==0 && left==0 && right==0){
                map[xx][yy].rotation =0;
                map[xx][yy].variant=0;
                return;
            }else if (up==0 && down==1 && left==0 && right==0){
                map[xx][yy].rotation =0;
                map[xx][yy].variant=0;
                return;
            }else if (up==0 && down==0 && left==1 && right==0){
                map[xx][yy].rotation =90;
                map[xx][yy].variant=0;
                return;
            }else if (up==0 && down==0 && left==0 && right==1){
                map[xx][yy].rotation =90;
                map[xx][yy].variant=0;
                return;
            }else if(up==0&& down==1 && left==1 && right==1){
                map[xx][yy].rotation =90;
                map[xx][yy].variant=2;
                return;
            }else if(up==1&& down==0 && left==1 && right==1){
                map[xx][yy].rotation =-90;
                map[xx][yy].variant=2;
                return;
            }else if(up==1&& down==1 && left==0 && right==1){
                map[xx][yy].rotation =180;
                map[xx][yy].variant=2;
                return;
            }else if(up==1&& down==1 && left==1 && right==0){
                map[xx][yy].rotation =0;
                map[xx][yy].variant=2;
                return;
            }else if (up==1&& down ==1 && left==1 && right==1){ //4-way
                map[xx][yy].rotation =0;
                map[xx][yy].variant=3;
                return;
            }

        }
    }
    //Returns modified terrain map
    //Recomputes the four corner sides of a tile from its neighbours using tileOrder priorities
    public final Tile2[][] updateTileTypes(Tile2[][] map, int x, int y){
        // ownRank is the tile's rank in tileOrder, or -1 when its base is not listed. Off-map
        // neighbours stay -1 and therefore also rank -1.
        int currentTile = map[x][y].base;
        int ownRank = indexOfArray(currentTile);
        int[] neighbours = new int[]{-1,-1,-1,-1};
        // Edges are ordered up (y+1), right (x+1), down (y-1), left (x-1). Diagonal k lies between
        // edges k and k+1: (x+1,y+1), (x+1,y-1), (x-1,y-1), (x-1,y+1). Corner k of the tile
        // therefore touches edges k and (k+1)%4 and diagonal k.
        try{ neighbours[0] = map[x][y+1].base; } catch(Exception e){}
        try{ neighbours[1] = map[x+1][y].base; } catch(Exception e){}
        try{ neighbours[2] = map[x][y-1].base; } catch(Exception e){}
        try{ neighbours[3] = map[x-1][y].base; } catch(Exception e){}
        int[] diagonals = new int[]{-1,-1,-1,-1};
        try{ diagonals[0] = map[x+1][y+1].base; } catch(Exception e){}
        try{ diagonals[1] = map[x+1][y-1].base; } catch(Exception e){}
        try{ diagonals[2] = map[x-1][y-1].base; } catch(Exception e){}
        try{ diagonals[3] = map[x-1][y+1].base; } catch(Exception e){}
        // Starts from the current sides, and the loop overwrites every entry.
        int[] newSides = new int[]{0,0,0,0};
        for(int k=0;k<4;k++){
            newSides[k] = map[x][y].sides[k];
        }

        // Ranks decide each corner. An edge neighbour with this tile's rank wins at once;
        // otherwise three equal neighbours win together. When only the diagonal matches this tile,
        // two higher-ranked edges give the lower of them. Example: a base-0 tile (rank 4) with
        // base 1 (rank 0) on both edges and the diagonal gets side 1 at that corner.
        for(int k=0;k<4;k++){
            int n1 = indexOfArray(neighbours[k]);
            int n2 = indexOfArray(neighbours[(k+1)%4]);
            int diag = indexOfArray(diagonals[k]);
            int result = diag;
            if(n1==ownRank || n2== ownRank){
                result = ownRank;
            }else if(n1==n2 && n2==diag){
                result = n1;
            }else if(ownRank == diag){
                if(n1!=n2){ //Two different tiles against vertex
                    if (n1 > ownRank && n2 > ownRank) {
                        result = Math.min(n1,n2);
                    }else{
                        result = ownRank;
                    }
                }else if(n1<=ownRank){
                    result = ownRank;
                }else{
                    result = n1;
                }
            }else if(n1!=n2){
                // Here neither edge matches this tile and the diagonal differs from it. With all
                // three different, n1 is raised to ownRank when lower, and the result is then
                // clamped against n2 and the diagonal. Example: own rank 4, edges 6 and 7,
                // diagonal 2 gives rank 6, which is base 6.
                if(n1 != diag && n2 != diag){
                    if(n1<=ownRank){
                        n1 =ownRank;
                    }
                    if(n2 > ownRank){
                        result = Math.min(n1,n2);
                    }else{
                        result=Math.max(n1,n2);
                    }
                    if(diag > ownRank){
                        result = Math.min(result,diag);
                    }else{
                        result = Math.max(result,diag);
                    }
                }else if(ownRank <= diag && currentTile != 1 && currentTile != 2 && currentTile != 4 && currentTile != 16){
                    result = ownRank;
                }
            }else if(n1<=ownRank){
                // Both edges share a rank below this tile's, because equality with ownRank was
                // handled first. The corner takes this tile's rank when the diagonal ranks at or
                // above the edges, and the edge rank otherwise.
                if(n1>=ownRank){
                    result = Math.max(ownRank, diag);
                }else if(n1<=diag){
                    result = ownRank;
                }else{
                    result = n1;
                }
            }else{
                // Both edges share a rank above this tile's and differ from the diagonal, so they
                // take the corner.
                result = n1;
            }
            try {
                // Converts the chosen rank back into a tile code.
                newSides[k] = tileOrder[result];
            }catch(Exception e){
                newSides[k] = ownRank; //fail safe
            }
        }

        // On the map border, the corners that face outside take this tile's own code: x==0 sets
        // corners 2 and 3, y==0 corners 1 and 2, the last column corners 0 and 1, and the last row
        // corners 0 and 3. These run after the loop and override it.
        if(x==0){
            newSides[2]=currentTile;
            newSides[3]=currentTile;
        }
        if(y==0){
            newSides[1]=currentTile;
            newSides[2]=currentTile;
        }
        if(x==map.length-1){
            newSides[0]=currentTile;
            newSides[1]=currentTile;
        }
        if(y==map[0].length-1){
            newSides[0]=currentTile;
            newSides[3]=currentTile;
        }




        for(int k=0;k<4;k++){
            // setSide receives the tile code and the corner index.
            map[x][y].setSide(newSides[k], k);

        }

        // The same array that was passed in, changed in place.
        return map;
    }

    public final int indexOfArray(int code){
        // Position of the code in tileOrder, for example 0 for base 1 and 4 for base 0, or -1 when
        // the code is not listed. updateTileTypes compares these positions.
        for(int g=0;g<tileOrder.length;g++){
            if(tileOrder[g] ==code) return g;
        }
        return -1;
    }

    /**
     * Actions above 5 act on the target cell, which must be on the map, while moves 2-5 test their
     * own cells. Where kind is -1, resource counts come from fields;
     * otherwise they come from inventory item counts. Each energy threshold covers the energy that
     * performAction subtracts.
     */
    public boolean canPerform(int action){
        // Reads tileCode and objectCode as cached by the last choice call. After performAction
        // changes the map or position, these checks work from old values until the next choice
        // call refreshes them.
        if(action > 5) {
            if (targetX >= map.length || targetX < 0) return false;
            if (targetY >= map[0].length || targetY < 0) return false;
        }
        switch (action){
            case 0:
            case 1:
                if(energy >= 1){
                    return true;
                }
                break;
            case 2:
                // A move passes when the cell can be entered with energy above 0, or in the base-4
                // swap case. Leaving a base-8 or base-9 cell then needs 2 energy. The other three
                // moves follow the same rule.
                if((canMoveTo(x,y+1) && energy>0) || (getTileType(x,y+1)==1 && getTileType(x,y)==4 && energy>0)){
                    if(map[x][y].base==8 || map[x][y].base==9){
                        if(energy>=2){
                            return true;
                        }
                    }else{
                        return true;
                    }
                }
                break;
            case 3:
                if((canMoveTo(x,y-1)&& energy>0) || (getTileType(x,y-1)==1 && getTileType(x,y)==4 && energy>0)){
                    if(map[x][y].base==8 || map[x][y].base==9){
                        if(energy>=2){
                            return true;
                        }
                    }else {
                        return true;
                    }
                }
                break;
            case 4:
                if((canMoveTo(x-1,y) && energy>0)|| (getTileType(x-1,y)== 1 && getTileType(x,y)==4 && energy>0)){
                    if(map[x][y].base==8 || map[x][y].base==9){
                        if(energy>=2){
                            return true;
                        }
                    }else {
                        return true;
                    }
                }
                break;
            case 5:
                if((canMoveTo(x+1,y) && energy>0)|| (getTileType(x+1,y)==1 && getTileType(x,y)==4 && energy>0)){
                    if(map[x][y].base==8 || map[x][y].base==9){
                        if(energy>=2){
                            return true;
                        }
                    }else {
                        return true;
                    }
                }
                break;
            case 8:
                // amount > 1 covers the 2 wood that action 8 removes. Case 12 applies the same
                // rule with 19 for the 20 it removes.
                int amount = kind==-1? wood :inventory.quantityOf(1);
                if(amount > 1 && energy>2 && tileCode ==1){
                    return true;
                }
                break;
            case 9:
                // Covers base 3, 13 and 17; base 15 is handled by action 28.
                if(energy >4 &&
                        (tileCode ==3 || tileCode ==13 || tileCode ==17)
                ){
                    return true;
                }
                break;
            case 10:
                // kind -1 reads the stone field, otherwise inventory item 2.
                amount = kind==-1? stone :inventory.quantityOf(2);
                if(amount > 0 && energy>9){
                    // objectCode is tested against -1 first, so neighbours is only indexed when a
                    // player was found.
                    if(objectCode !=-1 && neighbours[objectCode].alive) {
                        return true;
                    }
                }
                break;

            case 11:
                // Energy above 1 covers the 2 spent, and the tile must be empty of players.
                if(energy>1 && tileCode ==2 &&
                        objectCode ==-1){
                    return true;
                }
                break;

            case 12:
                amount = kind==-1? wood :inventory.quantityOf(1);
                if(amount > 19 && energy>6 && tileCode ==1){
                    return true;
                }
                break;

            case 13:
                if(energy>0 && tileCode ==5){
                    return true;
                }
                break;

            case 14:
                if(map[targetX][targetY].overlay ==3 && energy>0){
                    return true;
                }
                break;

            case 15: //Take goods from another player

                // When kind is not -1, a player with a full inventory can always be robbed.
                // Otherwise the target needs stone, wood or a better weapon.
                if(energy>3 && objectCode !=-1) {
                    if(kind!=-1 && neighbours[objectCode].inventory.isFull()){
                        return true;
                    }
                    if (neighbours[objectCode].stone > 0) {
                        return true;
                    } else if (neighbours[objectCode].wood > 0) {
                        return true;
                    } else if(neighbours[objectCode].weapon > weapon){
                        return true;
                    }
                }
                break;

            case 16:
                if(energy>2 && tileCode ==7){

                    ItemSlot entry = findEntry(targetX,targetY);

                    if(entry==null){
                        break;
                    }

                    if(!entry.looted){
                        return true;
                    }
                }
                break;

            case 17:
                break;
            case 18:
                if(energy>0 && tileCode ==12){
                    return true;
                }
                break;
            case 19:
                if(energy>7 && tileCode ==3){
                    // With kind -1, the agent must not hold a weapon yet. Otherwise the selection
                    // must be empty, or item 4 while not throwing. throwing comes from the outputs
                    // of the last choice call.
                    boolean energyAllows = (kind==-1 && weapon<1);
                    boolean selectionAllows = kind!=-1 && (inventory.selectionID() == -1 || (inventory.selectionID() == 4 && !throwing));
                    if(energyAllows || selectionAllows){
                        return true;
                    }
                }
                break;
            case 20:
                // Iron ore comes from the field or from inventory item 3, and the target must be
                // base 10.
                amount = kind==-1? ironOre: inventory.quantityOf(3);
                if(energy>1 && amount > 0 &&
                        tileCode ==10){
                    return true;
                }
                break;
            case 21:
            case 22:
                if(energy>2 && objectCode !=-1){

                    // Action 21 needs weapon 1 or selection 5, and action 22 needs weapon 2 or
                    // selection 6 (action-20 and action-16).
                    if((kind==-1 && weapon == action-20) || (kind!=-1 && inventory.selectionID()== action-16)) {
                        if (neighbours[objectCode].alive) {
                            return true;
                        }
                    }

                }
                break;
            case 23:
                // A player must stand on the base-14 target.
                if(tileCode ==14 && objectCode !=-1 && energy>2){
                    return true;
                }
                break;
            case 24:
                // Harvests need no energy, matching performAction's free cases 24 and 25.
                if(tileCode ==13){
                    return true;
                }
                break;
            case 25:
                if(tileCode ==17){
                    return true;
                }
                break;
            case 26:
                if(tileCode ==16 && energy>1){
                    return true;
                }
                break;
            case 27:
                // Sticks come from the field or from inventory item 4. The choice methods check
                // hasAdjacentTarget separately.
                amount = kind==-1? sticks: inventory.quantityOf(4);
                if(amount > 0 && energy>1){
                    return true;
                }
                break;
            case 28:
                if(tileCode ==15 && energy>1){
                    return true;
                }
                break;
            case 29:
                // There is no energy check, since these items restore energy.
                amount = kind==-1? apples: inventory.quantityOf(7);
                if(amount > 0){
                    return true;
                }
                break;
            case 30:
                amount = kind==-1? pears: inventory.quantityOf(8);
                if(amount > 0){
                    return true;
                }
                break;


        }
        return false;
    }

    //Picks which inventory item to hold; -2 when the selection stays as it is
    @Override
    public int chooseSlot(){
        // The return value is a slot index from slotOf, not an item id. Item 4 wins while throwing,
        // then 6, then 5, then 4.
        if(throwing && inventory.quantityOf(4) > 0){
            // throwing comes from the last choice call, so when output 15 beat output 8 there,
            // item 4 is selected on this call.
            return inventory.selectionID() != 4 ? inventory.slotOf(4) : -2;
        }
        if(inventory.quantityOf(6) > 0){
            return inventory.selectionID() != 6 ? inventory.slotOf(6) : -2;
        }
        if(inventory.quantityOf(5) > 0){
            return inventory.selectionID() != 5 ? inventory.slotOf(5) : -2;
        }
        // When none of items 4, 5 or 6 is held, or item 4 is already selected, -2 keeps the
        // current selection.
        return inventory.quantityOf(4) > 0 && inventory.selectionID() != 4 ? inventory.slotOf(4) : -2;
    }


    //Follows the same cursor path as action 27 and reports whether it ends next to a player
    public final boolean hasAdjacentTarget(){
        // Unlike action 27, it does not call updateTarget first and changes no tiles or players;
        // only mouse is overwritten. A player on the next cell past the cursor, in any direction
        // the target lies toward, counts whether it is alive or not.
        mouse.x = x;
        mouse.y = y;
        boolean passes = false;
        for(int g=0;g<8;g++){
            if(targetX > x) {

                if (canMoveTo((int) mouse.x + 1, (int) mouse.y)) {
                    mouse.x += 1;
                }else{
                    if(getTileType((int)mouse.x+1, (int)mouse.y)==15){
                        mouse.x++;
                    }
                }
            }
            if(targetX < x) {
                if (canMoveTo((int) mouse.x - 1, (int) mouse.y)) {
                    mouse.x -= 1;
                }else{
                    if(getTileType((int)mouse.x-1, (int)mouse.y)==15){
                        mouse.x--;
                    }
                }
            }
            if(targetY > y) {
                if (canMoveTo((int) mouse.x, (int) mouse.y+1)) {
                    mouse.y += 1;
                }else{
                    if(getTileType((int)mouse.x, (int)mouse.y+1)==15){
                        mouse.y++;
                    }
                }
            }
            if(targetY < y) {
                if (canMoveTo((int) mouse.x, (int) mouse.y-1) || getTileType((int)mouse.x, (int)mouse.y-1)==15) {
                    mouse.y -= 1;
                }
            }
        }
        if(targetX>x){
            if(indexPlayer((int)mouse.x+1, (int)mouse.y)!=-1){
                passes = true;
            }
        }
        if(targetX<x){
            if(indexPlayer((int)mouse.x-1, (int)mouse.y)!=-1){
                passes = true;
            }
        }
        if(targetY>y){
            if(indexPlayer((int)mouse.x, (int)mouse.y+1)!=-1){
                passes = true;
            }
        }
        if(targetY<y){
            if(indexPlayer((int)mouse.x, (int)mouse.y-1)!=-1){
                passes = true;
            }
        }
        return passes;
    }

    /**
     * Same pipeline as chooseAction, but it reads apples, pears, wood, ironOre and weapon where
     * chooseAction reads inventory items 7, 8, 1, 3 and the selection. Returns -2 when the turn was
     * used only to change the weapon.
     */
    @Override
    public int chooseActionWithFlag(float dt, Tile2[][] map, Player[] neighbours, com.badlogic.gdx.utils.Array<ItemSlot> plants, boolean ranged) {
        timeSinceHit += dt;

        if(System.currentTimeMillis()-lastActionAt < actionDelay + 100){
            return -1;
        }

        actionDelay = random.nextInt(150);

        // The apples and pears fields replace inventory items 7 and 8 here, and the returned 29
        // and 30 spend those same fields in performAction.
        if(getApples() > 0 && getHealth() < maxHealth){
            return 29;
        }

        if(getPears() > 0 && getEnergy() < 20){
            return 30;
        }

        // Stored before the first indexPlayer or canPerform call, as in chooseAction.
        this.piles = plants;
        this.neighbours = neighbours;
        this.map = map;

        if((level==1 && timeSinceHit > 2 || level == 2 && timeSinceHit > 1) && energy<5){
            // Unlike chooseAction, any adjacent player counts here, living or not.
            if((indexPlayer(x+1,y)==-1) && (indexPlayer(x-1,y)==-1) && (indexPlayer(x,y+1)==-1) && (indexPlayer(x,y-1)==-1)) {
            }else{
                energy += 5;
                timeSinceHit = 0;
            }
        }

        tileCode =getTileType(targetX,targetY);



        objectCode = indexPlayer(targetX,targetY);

        if(rotatePending){ //Prefer an attack, otherwise step away
            rotatePending = false; //Only try once
            angle = rotAngle(angle);
            if(canPerform(22)){
                return 22;
            }
            if(canPerform(21)){
                return 21;
            }

            if(canPerform(10)){
                return 10;
            }

            if(angle%360==0){
                if(canPerform(3)) return 3;
                if(canPerform(4)) return 4;
                if(canPerform(5)) return 5;
            }else if(angle%360==90){
                if(canPerform(5)) return 5;
                if(canPerform(2)) return 2;
                if(canPerform(3)) return 3;
            }else if(angle%360==180){
                if(canPerform(3)) return 3;
                if(canPerform(4)) return 4;
                if(canPerform(5)) return 5;
            }else if(angle%360==270){
                if(canPerform(4)) return 4;
                if(canPerform(2)) return 2;
                if(canPerform(3)) return 3;
            }else{
                System.out.println("Rotation mistake 1");
            }


        }


        inputs.clear();


        inputs.add(outValue);

        // Input 1 is wood/30 here, where chooseAction uses inventory item 1.
        inputs.add(getWood()/30.0);

        inputs.add(getEnergy()/40.0);

        inputs.add(getHealth()/(double)maxHealth);

        angle = rotAngle(angle); //Encode relative instead of absolute directions
        //Encode the four movement choices, again relative to this animal

        inputs.add(canPerform(rotateAngle(2,angle))?1.0:0.0);


        inputs.add(canPerform(rotateAngle(3,angle))?1.0:0.0);
        inputs.add(canPerform(rotateAngle(4,angle))?1.0:0.0);
        inputs.add(canPerform(rotateAngle(5,angle))?1.0:0.0);
        inputs.add(canPerform(8)?1.0:0.0);

        inputs.add(canPerform(9)||canPerform(28)?1.0:0.0);

        inputs.add(canPerform(10)||canPerform(21)||canPerform(22)?1.0:0.0);
        inputs.add(canPerform(11)?1.0:0.0);
        inputs.add(canPerform(12)?1.0:0.0);

        inputs.add((canPerform(13)||canPerform(14)||canPerform(15)||canPerform(16)||canPerform(24)||canPerform(25)||canPerform(26))?1.0:0.0);

        // Action 19 counts only while weapon is 0, which mirrors the empty-selection test in
        // chooseAction.
        inputs.add((canPerform(19)&&getWeapon()<1 || canPerform(18) || canPerform(20))?1.0:0.0);

        inputs.add(canPerform(23)?1.0:0.0);
        inputs.add(canPerform(27)&&hasAdjacentTarget()?1.0:0.0);


        //Features of the tile in front
        angle = rotAngle(angle);
        if(angle==0 && y+1<map.length){
            inputs.add((tileCode ==7 || tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0.0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x,y+1)?1.0:0.0));
            // The wanted crafting tile is base 10 while iron ore is held and base 12 otherwise.
            inputs.add(tileCode ==(getIronOre()>0?10:12)?1.0:0.0);
        }else if(angle==90 && x-1>=0){
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x-1,y)?1.0:0.0));
            inputs.add(tileCode ==(getIronOre()>0?10:12)?1.0:0.0);
        }else if(angle==180 && y-1>=0){
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17)?1.0:0.0);
            inputs.add(objectCode !=-1 ?1.0:0);
            inputs.add((tileCode ==7 ||tileCode ==13 || tileCode ==17 || tileCode ==15)?1.0:0.0);
            inputs.add((canMoveTo(x,y-1)?1.0:0.0));
            inputs.add(tileCode ==(getIronOre()>0?10:12)?1.0:0.0);
        }else if(angle==270 && x+1<map.length){
            inputs.add((x+1<map.length&& (tileCode ==7 || tileCode ==13 || tileCode ==17))?1.0:0.0);
            inputs.add((x+1<map.length&& objectCode !=-1)?1.0:0);
            inputs.add((x+1<map.length&& (tileCode ==7 || tileCode ==13 || tileCode ==17 || tileCode ==15))?1.0:0.0);
            inputs.add((x+1<map.length&& canMoveTo(x,y))?1.0:0.0);
            inputs.add((x+1<map.length&& tileCode ==(getIronOre()>0?10:12))?1.0:0.0);
        }else{
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
        }

        //Nearest tile of type 7, 13 or 17 in each direction
        double closest = 0;
        // The same wedge scans, in the same +y, +x, -x, -y order, as in chooseAction.
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 &&y+r<map[0].length && (map[x+rr][y+r].getBase()==7 || map[x+rr][y+r].getBase()==13
                        || map[x+rr][y+r].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length && (map[x+r][y+rr].getBase()==7 || map[x+r][y+rr].getBase()==13
                        || map[x+r][y+rr].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x-r>=0 && y+rr>=0 && y+rr<map[0].length&& (map[x-r][y+rr].getBase()==7 || map[x-r][y+rr].getBase()==13
                        || map[x-r][y+rr].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0 && (map[x+rr][y-r].getBase()==7 || map[x+rr][y-r].getBase()==13
                        || map[x+rr][y-r].getBase()==17)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);



        //Nearest living player in each direction
        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y+r<map[0].length) {
                    int p = indexPlayer(x+rr,y+r);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length) {
                    int p = indexPlayer(x+r,y+rr);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && x-r>=0 && y+rr>=0) {
                    int p = indexPlayer(x-r,y+rr);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0) {
                    int p = indexPlayer(x+rr,y-r);
                    if(p!=-1 && neighbours[p].alive){
                        double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                        if(falloff>closest) {
                            closest = falloff;
                        }
                    }
                }
            }
        }
        inputs.add(closest);


        //Nearest tile of type 3, 13, 17 or 15 in each direction
        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y+r<map[0].length && (map[x+rr][y+r].getBase()==3 || map[x+rr][y+r].getBase()==13
                        || map[x+rr][y+r].getBase()==17 || map[x+rr][y+r].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+r<map.length && y+rr>=0 && y+rr<map[0].length && (map[x+r][y+rr].getBase()==3 || map[x+r][y+rr].getBase()==13
                        || map[x+r][y+rr].getBase()==17 || map[x+r][y+rr].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && x-r>=0 && y+rr>=0 && (map[x-r][y+rr].getBase()==3 || map[x-r][y+rr].getBase()==13
                        || map[x-r][y+rr].getBase()==17 || map[x-r][y+rr].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);

        closest = 0;
        for(int r=1;r<10;r++) {
            for (int rr = -9; rr < 10; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(x+rr<map.length && x+rr>=0 && y-r>=0 && (map[x+rr][y-r].getBase()==3 || map[x+rr][y-r].getBase()==13
                        || map[x+rr][y-r].getBase()==17 || map[x+rr][y-r].getBase()==15)){
                    double falloff = Falloff.falloff(rr*rr+r*r,10,1);
                    if(falloff>closest) {
                        closest = falloff;
                    }
                }
            }
        }
        inputs.add(closest);



        //Weighted count of walkable tiles in each direction
        double openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+r<map[0].length && x+rr>=0 && x+rr<map.length && canMoveTo(x+rr, y+r)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr<map[0].length && y+rr>=0 && x+r<map.length && canMoveTo(x+r, y+rr)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y+rr>=0 && x-r>=0 && y+rr<map[0].length&& canMoveTo(x-r, y+rr)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);

        openness = 0;
        for(int r=1;r<8;r++) {
            for (int rr = -7; rr < 8; rr++) {
                if(r<Math.abs(rr)){
                    continue;
                }
                if(y-r>=0 && x+rr>=0 && x+rr<map.length && canMoveTo(x+rr, y-r)) {
                    openness += 1.0/(r*2.0+1.0)/(r*2.0+1.0);
                }
            }
        }
        inputs.add(openness);



        // Weapon 2 zeroes these four inputs, as selection 6 does in chooseAction.
        if(getWeapon() !=2){
            int wantedBase = getIronOre()>0?10:12;

            double closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+rr<map.length && x+rr>=0 && y+r<map[0].length && map[x+rr][y+r].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+r<map.length  && y+rr>=0 && y+rr<map[0].length && map[x+r][y+rr].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(y+rr<map[0].length&& x-r>=0 && y+rr>=0 && map[x-r][y+rr].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);

            closestWanted = 0;
            for(int r=1;r<10;r++) {
                for (int rr = -9; rr < 10; rr++) {
                    if(r<Math.abs(rr)){
                        continue;
                    }
                    if(x+rr<map.length && x+rr>=0 && y-r>=0 && map[x+rr][y-r].getBase()==wantedBase){
                        double fall = Falloff.falloff(r*r+rr*rr,10,1);
                        if(fall>closestWanted){
                            closestWanted = fall;
                        }
                    }
                }
            }
            inputs.add(closestWanted);
        }else{
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
            inputs.add(0.0);
        }


        //Rotate the directional features of the last 20 inputs to the facing angle
        Double[] ins = inputs.toArray(new Double[0]);

        inputs.clear();

        // Same group rotation as in chooseAction, so the 20 directional inputs line up with the
        // facing.
        for(int r=ins.length-20;r<ins.length;r+=4){
            if(angle==90){
                double swap = ins[r];
                ins[r] = ins[r+2];
                ins[r+2] = ins[r+3];
                ins[r+3] = ins[r+1];
                ins[r+1] = swap;
            }else if(angle==180){
                double swap = ins[r];
                ins[r] = ins[r+3];
                ins[r+3] = swap;
                swap = ins[r+1];
                ins[r+1] = ins[r+2];
                ins[r+2] = swap;
            }else if(angle==270){
                double swap = ins[r];
                ins[r] = ins[r+1];
                ins[r+1] = ins[r+3];
                ins[r+3] = ins[r+2];
                ins[r+2] = swap;
            }
        }


        double[] outputs = network.forward(ins);
        // outValue is updated before the weapon logic, so a turn spent changing weapon still moves
        // the feedback input forward.
        outValue = outputs[outputs.length-1];



        //Pick the weapon; unless ranged is set, a change uses up this turn
        if(!ranged && weapon == 0 && (hasBat() || hasSword() || sticks>0)){
            // Without ranged, an agent holding nothing equips the sword (2), else the bat (1),
            // else sticks (3), and returns -2. With nothing left to hold, a nonzero weapon drops
            // to 0, which also returns -2. With ranged set, both steps are skipped.
            if(hasSword()){
                weapon = 2;
            }else if(hasBat()){
                weapon = 1;
            }else{
                weapon = 3;
            }

            return -2;
        }else if(!ranged && weapon != 0 && (!hasBat() && !hasSword() && sticks<=0)){
            weapon = 0;
            return -2;
        }

        if(weapon> 0 && (hasBat() || hasSword()) && sticks>0) {
            // Output 15 above output 8 selects weapon 3; this is the same comparison chooseAction
            // uses for throwing. Otherwise the weapon follows hasSword, then hasBat. With ranged
            // set, the change is applied without returning.
            if(outputs[15] > outputs[8]){
                if(!ranged && weapon != 3) {
                    weapon = 3;
                    return -2;
                }else{
                    weapon = 3;
                }
            }else{
                if(hasSword()) {
                    if(!ranged && weapon != 2) {
                        weapon = 2;
                        return -2;
                    }else{
                        weapon = 2;
                    }
                }else{
                    if(!ranged && weapon != 1) {
                        weapon = 1;
                        return -2;
                    }else{
                        weapon = 1;
                    }
                }
            }
        }


        // Output selection and action mapping below are the same as in chooseAction.
        double best = -99999999;
        int ret = -1;

        for(int k=0;k<outputs.length-1;k++){
            if(best < outputs[k] && isOutputActive(k, ins) && outputs[k]>0.5){
                best = outputs[k];
                ret = k;
            }
        }

        //Turns and moves are relative to the facing angle
        if(ret<6 && canPerform(rotateAngle(ret, angle))) {
            return rotateAngle(ret, angle);
        }
        switch (ret) {
            case 6:
                if(canPerform(8)) {
                    return 8;
                }
                break;
            case 7:
                if(canPerform(9)) {
                    return 9;
                }else if(canPerform(28)) {
                    return 28;
                }
                break;
            case 8:
                if(canPerform(22)){
                    return 22;
                }
                if(canPerform(21)){
                    return 21;
                }

                if(canPerform(10)){
                    return 10;
                }

                break;


            case 9:
                if(canPerform(11)){
                    return 11;
                }
                break;
            case 10:
                if(canPerform(12)) {
                    return 12;
                }
                break;

            case 11:
                if(canPerform(13)) {
                    return 13;
                }
                if(canPerform(14)) {
                    return 14;
                }
                if(canPerform(15)){
                    return 15;
                }
                if(canPerform(16)){
                    return 16;
                }
                if(canPerform(24)){
                    return 24;
                }
                if(canPerform(25)){
                    return 25;
                }
                if(canPerform(26)){
                    return 26;
                }
                break;

            case 12:
                if(canPerform(18)){
                    return 18;
                }
                if(canPerform(20)){
                    return 20;
                }
                break;

            case 13:
                if(canPerform(19)){
                    return 19;
                }
                break;
            case 14:
                if(canPerform(23)){
                    return 23;
                }
                break;
            case 15:
                if(canPerform(27)){
                    return 27;
                }
                break;
            case 16: //Wait
                return -1;
        }
        return -1; //Else do nothing...
    }

    //Maps a relative move (2-5) to the absolute move for the given facing angle
    public final int rotateAngle(int action, int facing){
        // Facing 0 leaves codes unchanged. At 90: 2 to 4, 3 to 5, 4 to 3, 5 to 2. At 180: 2 to 3,
        // 3 to 2, 4 to 5, 5 to 4. At 270 and any other facing: 2 to 5, 3 to 4, 4 to 2, 5 to 3.
        // Other codes, including turns 0 and 1 and -1, come back unchanged.
        if(facing == 0){
            return action;
        }
        // result starts at 4 so that at 180, where action 5 skips the swapped assignment, 5 still
        // maps to 4.
        int result = 4;
        if(facing == 90){
            result = action == 4 ? 3 : action == 3 ? 5 : action == 2 ? 4 : action;
            if(action == 5){
                result = 2;
            }
        }else if(facing == 180){
            int swapped = action == 2 ? 3 : action;
            if(action == 3){
                swapped = 2;
            }
            if(action == 4){
                swapped = 5;
            }
            if(action != 5){
                result = swapped;
            }
        }else{
            result = action == 4 ? 2 : action == 3 ? 4 : action == 2 ? 5 : action;
            if(action == 5){
                result = 3;
            }
        }
        return result;
    }

}
