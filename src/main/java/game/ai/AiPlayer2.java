/*
 * Computer-controlled player that, on each chooseAction call, turns the map, the player list and
 * the item slots into one integer action code, or -1 for no action on this call. A decision first
 * stamps the cells within five tiles in cellTimes and finds the nearest enemy in sight. It then
 * tries, in order: using items 7 or 8 from stock, fighting or retreating as scoreUnit advises,
 * interacting with the targeted tile, heading for useful tile types, and exploring the cell seen
 * longest ago. Movement goes through planPath, a Dijkstra search over a square window around the
 * player that stores pathXs and pathYs, and nextStepOnPath, which turns the next path cell into a
 * move, turn or interaction code. State kept between calls (waiting, pathBlocked, retreatTurns,
 * stuckTurns, lastPlan and the timers) shapes the next decision, and chooseAction stores tiles and
 * piles before the helpers that read them run.
 */
package game.ai;

import app.game.connection.Item;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import helpers.Falloff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AiPlayer2 extends Player {

   /**
    * Decisions left during which the straight-line throw check is skipped and chasing uses
    * pathMode 1; set to 5 - strategyB when that check finds no reachable unit, and lowered by one
    * on each chasing decision.
    */
   public int stuckTurns;
   /**
    * Decisions left in retreat mode; while positive the chase branch is skipped and the player
    * paths away from enemyX, enemyY. Set from a positive scoreUnit result, or to 10 when there is
    * nothing to fight with.
    */
   public int retreatTurns;
   /**
    * Count of retreats begun on a positive scoreUnit; scoreUnit subtracts it, so each retreat
    * lowers the next score by one and makes another retreat less likely.
    */
   public int retreatCount;
   /**
    * Set when a path cannot be planned, afforded or followed. The next idle move clears it and
    * tries a single adjacent step; while orthogonally adjacent to the nearest enemy it also
    * suppresses score-based retreat and ends an ongoing one.
    */
   public boolean pathBlocked;
   /**
    * Scratch position reused by canReachEnemy for its walk, so no vector is allocated per call.
    */
   public Vector2 point;
   /**
    * Cost rule for planPath: 0 plain, 1 makes the goal's four diagonal neighbours dearer, 2 adds
    * strategyB to cells off the goal's row and column. Reset to 0 on each decision that gets past
    * the stock checks.
    */
   public int pathMode = 0;
   /**
    * Map from the most recent chooseAction, indexed [x][y]; planPath, nextStepOnPath, the
    * nearestWalkable helpers, distanceToTileType and isStepWalkable all read it, so they need
    * chooseAction to have run once.
    */
   public Tile2[][] tiles;
   /**
    * Cell found by the last successful distanceToTileType call; the plan chain in chooseAction
    * reads it right after the check that set it.
    */
   public int nearestTileX;
   public int nearestTileY;
   /**
    * Set by planPath when its stock walk sees a boosted run or a trailing run longer than
    * patience; nextStepOnPath then prefers code 12 over 8 for a blocked base-1 target when 20 or
    * more of item 1 are held.
    */
   public boolean pathRisky = false;
   /**
    * Static, so every AiPlayer2 shares it. chooseAction sets it per candidate during the enemy
    * scan and then puts it back to 10; isInRange, distanceToTileType and the planPath window size
    * all read it.
    */
   public static int sightRange = 10;
   /**
    * Capture flag of the last planPath call, reused when a stored path is followed on later
    * decisions.
    */
   public boolean isCapture;
   /**
    * Minimum gap between decisions in ms, redrawn each decision; ignored while waiting is set.
    */
   public long thinkIntervalMs;
   /**
    * Start time of the latest earlier decision that ended with waiting false; the chase and idle
    * waits measure from it, so a run of waiting decisions does not restart the clock.
    */
   public long lastMoveTime;
   public long lastDecisionTime;
   /**
    * Scale for the idle wait: the wait is multiplied by moveDelay / 400, so 400 leaves it
    * unchanged and 800 doubles it.
    */
   public long moveDelay;
   /**
    * Last seen position of the nearest enemy; it is kept after the enemy leaves sight and steers
    * the retreat.
    */
   public int enemyX;
   public int enemyY;
   /**
    * Per-cell time in ms at which the cell was last within five tiles; exploration picks the cell
    * that minimizes this time plus 1000 per tile of distance.
    */
   public long[][] cellTimes;
   public Random random;
   public int mapWidth;
   public int mapHeight;
   /**
    * Reserves compared with countItem(7) and countItem(8) in the stock checks; each lies in
    * 0..level+1.
    */
   public final int appleReserve;
   public final int pearReserve;
   /**
    * Subtracted from each redrawn thinkIntervalMs, so higher values decide more often.
    */
   public final int thinkJitter;
   /**
    * Longest trailing run of base 1 or 16 cells a planned path may end with before planPath marks
    * it risky.
    */
   public final int patience;
   /**
    * Added to the idle wait and to chase waits above 100 ms; negative values shorten them.
    */
   public final int timingOffset;
   /**
    * Added to every scoreUnit result; positive values make retreat more likely.
    */
   public final int scoreBias;
   /**
    * Each retreat decision skips the retreatTurns decrement with chance retreatDiscipline in 10,
    * so retreats last longer.
    */
   public final int retreatDiscipline;
   /**
    * Raises the stock the idle branch gathers before exploring: item 1 below 10 + 10 * bravery,
    * and items 4 plus 10 below 2 * bravery.
    */
   public final int bravery;
   /**
    * Level 0..2 for the ranged stance: at 1 or more it enables the straight-line throw checks,
    * higher values lower the stock and distance they need, and 2 adds recipe choices.
    */
   public final int strategyB;
   /**
    * Recipe level 0..2 used in the idle branch: 2 picks recipes above 25 of item 1, 1 above 35, 0
    * never.
    */
   public final int strategyA;
   /**
    * Set when a decision returns without acting; the next call then decides at once regardless of
    * thinkIntervalMs and leaves lastMoveTime unchanged.
    */
   public boolean waiting;
   /**
    * Set when heading for base 10, 12 or 7; divides the idle wait's base delay by 1.5.
    */
   public boolean rushing;
   /**
    * Index 0..6 of the idle-branch plan that produced no action; that plan is skipped on the next
    * decision so another is tried. Reset to -1 whenever the idle branch produces an action.
    */
   public int lastPlan = -1;

   /**
    * The name comes from playerName only when it contains "AI", otherwise from a random
    * FarmAgent.playerNames entry; traits are seeded from playerName itself, so a replaced name
    * still gets the traits of the passed one. The moveDelay argument overrides the 800 default set
    * first.
    */
   public AiPlayer2(int index, String playerName, int startX, int startY, int mapWidth, int mapHeight, boolean net, int kind, long moveDelay) {
      super(index, playerName, startX, startY, mapWidth, mapHeight, net, kind);
      this.stuckTurns = 0;
      this.retreatCount = 0;
      this.pathBlocked = false;
      this.retreatTurns = 0;
      this.waiting = false;
      this.rushing = false;
      this.thinkIntervalMs = 100L;
      this.lastMoveTime = 0L;
      this.lastDecisionTime = 0L;
      this.moveDelay = 800L;
      Random nameRandom = new Random();
      int nameIndex = nameRandom.nextInt(FarmAgent.playerNames.length);
      this.skipMoveCheck = true;
      this.aiControlled = true;
      if (!playerName.contains("AI")) {
         this.name = FarmAgent.playerNames[nameIndex];
      } else {
         this.name = playerName;
      }

      this.moveDelay = moveDelay;
      this.mapWidth = mapWidth;
      this.mapHeight = mapHeight;
      this.cellTimes = new long[mapWidth][mapHeight];
      this.random = new Random();

      for(int cellX = 0; cellX < this.mapWidth; ++cellX) {
         for(int cellY = 0; cellY < this.mapHeight; ++cellY) {
            // Seeds each cell with 0..9999 ms, far older than any real sighting time, so unseen
            // cells score far lower than seen ones and the random part spreads the choice among
            // them.
            this.cellTimes[cellX][cellY] = this.random.nextInt(10000);
         }
      }

      this.point = new Vector2();
      // personality traits are derived from the name so they stay the same for one player
      Random traits = new Random(playerName.hashCode());
      // Each trait takes its draw from the seeded stream in this order, so reordering or inserting
      // a draw changes every later trait for the same name. nextInt(level + 2) needs level to be
      // at least -1.
      this.appleReserve = traits.nextInt(this.level + 2);
      this.pearReserve = traits.nextInt(this.level + 2);
      this.thinkJitter = traits.nextInt(50);
      // Ranges: patience 3..6, timingOffset -200..399 ms, scoreBias -4..3, retreatDiscipline and
      // bravery 0..4, thinkJitter 0..49.
      this.patience = 3 + traits.nextInt(4);
      this.timingOffset = -200 + traits.nextInt(600);
      this.scoreBias = -4 + traits.nextInt(8);
      this.retreatDiscipline = traits.nextInt(5);
      this.bravery = traits.nextInt(5);
      // Level plus a 1-in-3 bonus, capped by a draw of 0..2. Example: level 0 with the bonus and a
      // draw of 2 gives min(1, 2) = 1; without the bonus it is 0.
      this.strategyA = Math.min(this.level + (traits.nextInt(3) == 0 ? 1 : 0), traits.nextInt(3));
      this.strategyB = Math.min(this.level + (traits.nextInt(3) == 0 ? 1 : 0), traits.nextInt(3));
   }

   /**
    * Scans neighbours and returns the spriteIndex of the first unit on the tile, or -1; callers
    * use the result as an index into players and neighbours. Alive status is not checked here.
    */
   private int findUnitAt(int tileX, int tileY) {
      for (Player unit : this.neighbours) {
         if (unit.x == tileX && unit.y == tileY) {
            return unit.spriteIndex;
         }
      }

      return -1;
   }

   /**
    * Called repeatedly; returns -1 until thinkIntervalMs has passed, unless the last decision set
    * waiting. A decision returns code 29 or 30 when stocks allow, a combat code or chase step when
    * an enemy is in sight, a retreat step while retreatTurns lasts, and otherwise a timed idle
    * action vetted by canUseAction.
    */
   @Override
   public int chooseAction(float delta, Tile2[][] map, Player[] players, Array<ItemSlot> slots) {
      if (!(this.lastDecisionTime > System.currentTimeMillis() - this.thinkIntervalMs) || this.waiting) {
         if (!this.waiting) {
            this.lastMoveTime = this.lastDecisionTime;
         }

         this.lastDecisionTime = System.currentTimeMillis();
         // Interval = draw 0..149 + 205 - 50 * level - thinkJitter. Example: level 1, draw 50 and
         // thinkJitter 20 give 50 + 205 - 50 - 20 = 185 ms; a negative result lets the next call
         // decide at once.
         this.thinkIntervalMs = new Random().nextInt(150) + 80 - this.level * 50 + 100 + 25 - this.thinkJitter;

         // remember when the cells around the player were last seen
         for(int cellX = this.x - 5 - 1; cellX < this.x + 5 + 1; ++cellX) {
            if (cellX >= 0 && cellX <= this.mapWidth - 1) {
               for(int cellY = this.y - 5 - 1; cellY < this.y + 5 + 1; ++cellY) {
                  if (cellY >= 0 && cellY <= this.mapHeight - 1) {
                     int dx = this.x - cellX;
                     int dy = this.y - cellY;
                     if (Math.sqrt(dx * dx + dy * dy) <= 5.0D) {
                        this.neighbours[this.spriteIndex].setShrouded(cellX, cellY, false);
                        this.cellTimes[cellX][cellY] = System.currentTimeMillis();
                     }
                  }
               }
            }
         }

         this.updateTarget();
         this.waiting = false;
         // tiles and piles must be set before planPath, isStepWalkable, distanceToTileType and
         // findMarkerAt run below.
         this.tiles = map;
         this.piles = slots;
         // Squared distance; starting at 100 admits only enemies strictly closer than 10 tiles. A
         // value of 1.0 later means orthogonally adjacent.
         double nearestDistance = 100.0D;
         int nearest = -1;

         for(int i = 0; i < players.length; ++i) {
            // The range depends on each candidate: 4 when it wears armor id 13, 6 when the tile
            // above it (y - 1) has base 3, 13 or 17, else 10. isInRange reads the static value, so
            // this decides whether that candidate counts as seen.
            if (players[i].inventory.getArmor() != null && players[i].inventory.getArmor().id == 13) {
               sightRange = 4;
            } else if (map[players[i].x][players[i].y - 1].base != 3 && map[players[i].x][players[i].y - 1].base != 13 && map[players[i].x][players[i].y - 1].base != 17) {
               sightRange = 10;
            } else {
               sightRange = 6;
            }

            // Besides being in range, a candidate must be alive and not this player. Unless this
            // player plays freeForAll, it must also have a different team.
            if (i != this.spriteIndex && players[i].alive && (this.freeForAll || players[i].team != this.team) && this.isInRange(players[i].x, players[i].y)) {
               double distance = Math.pow(players[i].x - this.x, 2.0D) + Math.pow(players[i].y - this.y, 2.0D);
               if (distance < nearestDistance) {
                  nearestDistance = Math.pow(players[i].x - this.x, 2.0D) + Math.pow(players[i].y - this.y, 2.0D);
                  nearest = i;
               }
            }
         }

         // Restores the default so distanceToTileType and planPath below use a 21 by 21 window.
         sightRange = 10;
         if (nearest != -1) {
            this.enemyX = players[nearest].x;
            this.enemyY = players[nearest].y;
         }

         // Stock checks run before combat and respect the reserves. Example: appleReserve 3 needs
         // one item 7 below half health, but more than 3 at energy 20 to 29 with health below
         // full.
         if (this.energy < 20 && this.inventory.countItem(8) > this.pearReserve) {
            return 30;
         } else if (this.health < this.maxHealth / 2.0F && this.inventory.countItem(7) >= Math.max(this.appleReserve / 2, 1)) {
            return 29;
         } else if (this.health < this.maxHealth && this.energy < 20 && this.inventory.countItem(7) >= Math.max(this.appleReserve / 2, 1)) {
            return 29;
         } else if (this.health < this.maxHealth && this.energy < 30 && this.inventory.countItem(7) > this.appleReserve) {
            return 29;
         } else if (this.health < this.maxHealth && this.energy < 15 && this.inventory.countItem(7) > this.appleReserve * 2) {
            return 29;
         } else {
            this.pathMode = 0;
            // Combat branch. These checks ignore the reserves: a single item 7 or 8 is enough when
            // health or energy is low.
            if (nearest != -1 && this.retreatTurns <= 0) {
               if (this.health <= this.maxHealth / 2.0F && this.inventory.countItem(7) > 0) {
                  return 29;
               } else if (this.energy < 30 && this.health < this.maxHealth && this.inventory.countItem(7) > 0) {
                  return 29;
               } else if (this.energy < 20 && this.inventory.countItem(8) > 0) {
                  return 30;
               } else if (this.energy < 5 && this.inventory.countItem(7) > 0) {
                  return 29;
               } else if (this.scoreUnit(nearest) > 0 && (nearestDistance != 1.0D || !this.pathBlocked)) {
                  this.retreatTurns = this.scoreUnit(nearest);
                  this.waiting = true;
                  ++this.retreatCount;
                  return -1;
               } else if (this.findUnitAt(this.targetX, this.targetY) != -1) {
                  if (this.inventory.getHeldId() != -1) {
                     return 21;
                  } else if (!players[nearest].inventory.isEmpty()) {
                     return 15;
                  } else if (this.inventory.countItem(2) > 0) {
                     return 10;
                  } else {
                     this.retreatTurns = 10;
                     this.waiting = true;
                     return -1;
                  }
               } else {
                  boolean hide;
                  if (this.strategyB > 0) {
                     // The ranged stance needs more than 4 - 2 * strategyB of items 10 and 4
                     // combined, and the enemy farther than 3 - strategyB tiles. Example:
                     // strategyB 1 needs 3 items and distance above 2; strategyB 2 needs 1 item
                     // and distance above 1.
                     if (this.inventory.countItem(10) + this.inventory.countItem(4) > 4 - this.strategyB * 2 && Math.sqrt(nearestDistance) > 3 - this.strategyB) {
                        hide = true;
                        this.pathMode = 2;
                     } else {
                        hide = false;
                     }
                  } else {
                     hide = false;
                  }

                  // throwing steers chooseSlot toward items 10 and 4 and blocks code 19 while item
                  // 4 is held.
                  this.throwing = hide;
                  // stuckTurns overrides pathMode 2 with 1, and the block below skips the throw
                  // check until it runs out.
                  if (this.stuckTurns > 0) {
                     this.pathMode = 1;
                  }

                  if (this.stuckTurns <= 0 && this.strategyB > 0) {
                     // Throw check: the same stock and distance rule as above, plus the enemy must
                     // share this player's row or column.
                     if (this.inventory.countItem(10) + this.inventory.countItem(4) > 4 - this.strategyB * 2 && (players[nearest].x == this.x || players[nearest].y == this.y) && Math.sqrt(nearestDistance) > 3 - this.strategyB) {
                        boolean facingEnemy = false;
                        // normalizeAngle is expected to give 0, 90, 180 or 270: 0 faces larger y,
                        // 90 smaller x, 180 smaller y, 270 larger x. Any other value leaves
                        // facingEnemy false.
                        int facing = this.normalizeAngle(this.angle);
                        switch(facing) {
                        case 0:
                           facingEnemy = players[nearest].y > this.y;
                           break;
                        case 90:
                           facingEnemy = players[nearest].x < this.x;
                           break;
                        case 180:
                           facingEnemy = players[nearest].y < this.y;
                           break;
                        case 270:
                           facingEnemy = players[nearest].x > this.x;
                        }

                        if (!facingEnemy) {
                           // Not facing the enemy: returns 0 when the facing 90 degrees further on
                           // points at it, otherwise 1.
                           int turned = (this.normalizeAngle(this.angle) + 90) % 360;
                           switch(turned) {
                           case 0:
                              if (players[nearest].y > this.y) {
                                 return 0;
                              }
                              break;
                           case 90:
                              if (players[nearest].x < this.x) {
                                 return 0;
                              }
                              break;
                           case 180:
                              if (players[nearest].y < this.y) {
                                 return 0;
                              }
                              break;
                           case 270:
                              if (players[nearest].x > this.x) {
                                 return 0;
                              }
                           }

                           return 1;
                        }

                        // Facing the enemy: code 27 if canReachEnemy finds a unit at the end of
                        // its walk; otherwise the throw check is suspended for 5 - strategyB
                        // decisions.
                        if (this.canReachEnemy()) {
                           return 27;
                        }

                        this.stuckTurns = 5 - this.strategyB;
                     }
                  }

                  if (this.stuckTurns > 0) {
                     --this.stuckTurns;
                  }

                  // The wait grows 100 ms per tile beyond the first, capped at 500. Example:
                  // squared distance 16 gives 4 tiles, so 300 ms plus timingOffset; squared
                  // distance 5 truncates to 1 tile, so 100 ms with no offset.
                  long wait = Math.min((int)(Math.sqrt(nearestDistance) - 1.0D) * 100, 500L);
                  if (wait > 100L) {
                     wait += this.timingOffset;
                  }

                  if (System.currentTimeMillis() - this.lastMoveTime < wait) {
                     this.waiting = true;
                     return -1;
                  } else {
                     this.pathMode = 1;
                     // capture true makes planPath give the enemy's occupied cell cost 1 so it can
                     // be reached, and makes nextStepOnPath stop or turn at the cell before the
                     // goal.
                     return this.planPath(players[nearest].x, players[nearest].y, true, true);
                  }
               }
            } else if (this.retreatTurns > 0) {
               // Being adjacent and blocked ends the retreat at once.
               if (this.pathBlocked && nearestDistance == 1.0D) {
                  this.waiting = true;
                  this.retreatTurns = 0;
                  return -1;
               } else {
                  // With retreatDiscipline 4, the retreat counter drops on only 60% of decisions.
                  if (this.random.nextInt(10) >= this.retreatDiscipline) {
                     --this.retreatTurns;
                  }

                  // move away from the last seen enemy
                  double heading = Math.atan2(this.y - this.enemyY, this.x - this.enemyX);
                  int step = this.random.nextInt(9);
                  // The step is a random 0..8 capped by the distance to the enemy. Example: an
                  // enemy 3 tiles away and a draw of 7 give 3; a draw of 0 targets the player's
                  // own cell.
                  step = Math.min(step, (int)Math.sqrt(Math.pow(this.x - this.enemyX, 2.0D) + Math.pow(this.y - this.enemyY, 2.0D)));
                  // If the clamped cell ahead collapses onto the player's own cell, the heading
                  // turns 90 degrees; if that still fails it turns back 180, ending 90 degrees the
                  // other way from the start.
                  if (this.nearestWalkableX((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading))) == this.x && this.nearestWalkableY((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading))) == this.y) {
                     heading += Math.PI / 2;
                  }

                  if (this.nearestWalkableX((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading))) == this.x && this.nearestWalkableY((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading))) == this.y) {
                     heading -= Math.PI;
                  }

                  // Base-1 targets are avoided: up to five headings jittered by -0.5..0.5 radians
                  // are tried, and the unjittered target is used if all of them land on base 1.
                  if (map[(int)(this.x + step * Math.cos(heading))][(int)(this.y + step * Math.sin(heading))].getBase() != 1) {
                     return this.planPath((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading)), true, true);
                  } else {
                     for(int attempt = 0; attempt < 5; ++attempt) {
                        double jitter = this.random.nextDouble() - 0.5D;
                        if (map[(int)(this.x + step * Math.cos(heading + jitter))][(int)(this.y + step * Math.sin(heading + jitter))].getBase() != 1) {
                           return this.planPath((int)(this.x + step * Math.cos(heading + jitter)), (int)(this.y + step * Math.sin(heading + jitter)), true, true);
                        }
                     }

                     return this.planPath((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading)), true, true);
                  }
               }
            } else {
               // Example: energy 30 gives 1000 - 450 = 550, then 550 * 3 / 4 = 412 for energy over 25.
               // With moveDelay 400 that waits 412 ms plus timingOffset. Rushing divides by 1.5
               // before the energy cut.
               long delay = 1000 - this.energy * 15;
               if (this.rushing) {
                  delay = (long)(delay / 1.5F);
               }

               if (this.energy > 25) {
                  delay = delay * 3L / 4L;
               }

               long wait = delay * this.moveDelay / 400L + this.timingOffset;
               if (System.currentTimeMillis() - this.lastMoveTime < wait) {
                  this.waiting = true;
                  return -1;
               } else {
                  int action;
                  decide: {
                     // After a blocked decision the stored path is dropped and one adjacent step
                     // is tried in the order +x (5), -x (4), -y (3), +y (2), the same codes
                     // nextStepOnPath uses. If none is walkable, the checks below start fresh.
                     if (this.pathBlocked) {
                        this.pathBlocked = false;
                        this.pathXs = null;
                        if (this.isStepWalkable(this.x + 1, this.y, this.x, this.y)) {
                           action = 5;
                           break decide;
                        }

                        if (this.isStepWalkable(this.x - 1, this.y, this.x, this.y)) {
                           action = 4;
                           break decide;
                        }

                        if (this.isStepWalkable(this.x, this.y - 1, this.x, this.y)) {
                           action = 3;
                           break decide;
                        }

                        if (this.isStepWalkable(this.x, this.y + 1, this.x, this.y)) {
                           action = 2;
                           break decide;
                        }
                     }

                     // A stored path takes priority over new planning; each idle decision advances
                     // it by one code.
                     if (this.pathXs != null) {
                        action = this.nextStepOnPath(this.isCapture);
                     } else if (this.findUnitAt(this.targetX, this.targetY) != -1 && !players[this.findUnitAt(this.targetX, this.targetY)].inventory.isEmpty()) {
                        action = 15;
                     } else {
                        // The interaction is chosen from the targeted tile's base. Cases ending in
                        // break rather than break decide fall through to the plan chain below.
                        switch(map[this.targetX][this.targetY].base) {
                        case 3:
                           if (this.inventory.countItem(5) == 0) {
                              action = 19;
                           } else {
                              action = 9;
                           }
                           break decide;
                        case 5:
                           action = 13;
                           break decide;
                        case 10:
                           if (this.inventory.countItem(3) > 0) {
                              action = 20;
                              break decide;
                           }
                           // falls through to the check shared with case 7
                        case 7:
                           if (this.findMarkerAt(this.targetX, this.targetY) != null && !this.findMarkerAt(this.targetX, this.targetY).looted) {
                              action = 16;
                              break decide;
                           }
                           break;
                        case 12:
                           action = 18;
                           break decide;
                        case 13:
                           action = 24;
                           break decide;
                        case 15:
                           action = 28;
                           break decide;
                        case 16:
                           action = 26;
                           break decide;
                        case 17:
                           action = 25;
                           break decide;
                        default:
                           break;
                        }

                        // Each distanceToTileType call that finds a tile overwrites nearestTileX
                        // and nearestTileY. The planPath call in a branch therefore heads for the tile
                        // found by the last check in that same condition.
                        if (this.inventory.countItem(3) > 0 && this.inventory.countItem(6) == 0 && this.distanceToTileType(10) != -1.0D && this.lastPlan != 0) {
                           this.rushing = true;
                           this.lastPlan = 0;
                           action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                        } else if (this.distanceToTileType(12) != -1.0D && this.lastPlan != 1) {
                           this.rushing = true;
                           this.lastPlan = 1;
                           action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                        } else if (this.distanceToTileType(7) != -1.0D && this.findMarkerAt(this.nearestTileX, this.nearestTileY) != null && !this.findMarkerAt(this.nearestTileX, this.nearestTileY).looted && this.lastPlan != 2) {
                           this.lastPlan = 2;
                           this.rushing = true;
                           action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                        } else if (this.distanceToTileType(13) != -1.0D && this.lastPlan != 3) {
                           this.lastPlan = 3;
                           action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                        } else if (this.distanceToTileType(17) != -1.0D && this.lastPlan != 4) {
                           this.lastPlan = 4;
                           action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                        } else {
                           // Sets pendingRecipe and carries on to the gathering checks. At
                           // strategyA 2: recipe 0 or 2 (by whether item 4 is held) above 25 of
                           // item 1 with no armor and no items 11 or 12, or recipe 3 with armor id
                           // 11 and 10 of item 2. At strategyB 2: recipe 1 or 0 from the counts of
                           // items 2, 4, 10 and 1.
                           if (this.strategyA == 2 && this.inventory.countItem(1) > 25 && this.inventory.getArmor() == null && this.inventory.countItem(11) == 0 && this.inventory.countItem(12) == 0) {
                              if (this.inventory.countItem(4) == 0) {
                                 this.pendingRecipe = 0;
                              } else {
                                 this.pendingRecipe = 2;
                              }
                           } else if (this.strategyA == 2 && this.inventory.getArmor() != null && this.inventory.getArmor().id == 11 && this.inventory.countItem(2) >= 10) {
                              this.pendingRecipe = 3;
                           } else if (this.strategyB == 2 && this.inventory.countItem(2) >= 2 && this.inventory.countItem(4) >= 1) {
                              this.pendingRecipe = 1;
                           } else if (this.strategyB == 2 && this.inventory.countItem(1) >= 15 && this.inventory.countItem(4) + this.inventory.countItem(10) < 2) {
                              this.pendingRecipe = 0;
                           }

                           // Gathers item 1 at base 3 while below 10 + 10 * bravery, e.g. below 30
                           // at bravery 2.
                           if (this.inventory.countItem(1) < 10 + this.bravery * 10 && this.distanceToTileType(3) != -1.0D && this.lastPlan != 5) {
                              this.lastPlan = 5;
                              action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                           } else if (this.inventory.countItem(4) + this.inventory.countItem(10) < Math.max(this.strategyB * 2, this.bravery * 2) && this.distanceToTileType(16) != -1.0D && this.lastPlan != 6) {
                              this.lastPlan = 6;
                              action = this.planPath(this.nearestTileX, this.nearestTileY, true, true);
                           } else {
                              // strategyA 1 uses the same recipe rules with a higher threshold of
                              // more than 35 of item 1.
                              if (this.strategyA == 1 && this.inventory.countItem(1) > 35 && this.inventory.getArmor() == null && this.inventory.countItem(11) == 0 && this.inventory.countItem(12) == 0) {
                                 if (this.inventory.countItem(4) == 0) {
                                    this.pendingRecipe = 0;
                                 } else {
                                    this.pendingRecipe = 2;
                                 }
                              } else if (this.strategyA == 1 && this.inventory.getArmor() != null && this.inventory.getArmor().id == 11 && this.inventory.countItem(2) >= 10) {
                                 this.pendingRecipe = 3;
                              }

                              // explore towards the cell that was seen longest ago, weighted by distance
                              long bestScore = Long.MAX_VALUE;
                              int bestX = 0;
                              int bestY = 0;

                              // Cells within 12 of the edge are skipped, matching the clamps
                              // elsewhere; if none remain, the target stays at (0, 0). Example: a
                              // cell 10 tiles farther must have been seen more than 10 s earlier
                              // to score lower.
                              for(int cellX = 12; cellX < this.mapWidth - 12; ++cellX) {
                                 for(int cellY = 12; cellY < this.mapHeight - 12; ++cellY) {
                                    if (this.cellTimes[cellX][cellY] + (long)(Math.sqrt(Math.pow(this.x - cellX, 2.0D) + Math.pow(this.y - cellY, 2.0D)) * 1000.0D) < bestScore) {
                                       bestScore = this.cellTimes[cellX][cellY] + (long)(Math.sqrt(Math.pow(this.x - cellX, 2.0D) + Math.pow(this.y - cellY, 2.0D)) * 1000.0D);
                                       bestX = cellX;
                                       bestY = cellY;
                                    }
                                 }
                              }

                              double heading = Math.atan2(bestY - this.y, bestX - this.x);
                              int step = this.random.nextInt(9);
                              step = Math.min(step, (int)Math.sqrt(Math.pow(this.x - bestX, 2.0D) + Math.pow(this.y - bestY, 2.0D)));
                              // Same base-1 avoidance with jittered headings as in the retreat
                              // step.
                              if (this.tiles[(int)(this.x + step * Math.cos(heading))][(int)(this.y + step * Math.sin(heading))].base == 1) {
                                 for(int attempt = 0; attempt < 5; ++attempt) {
                                    double jitter = this.random.nextDouble() - 0.5D;
                                    if (this.tiles[(int)(this.x + step * Math.cos(heading + jitter))][(int)(this.y + step * Math.sin(heading + jitter))].base != 1) {
                                       action = this.planPath((int)(this.x + step * Math.cos(heading + jitter)), (int)(this.y + step * Math.sin(heading + jitter)), true, true);
                                       break decide;
                                    }
                                 }

                                 action = this.planPath((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading)), true, true);
                              } else {
                                 action = this.planPath((int)(this.x + step * Math.cos(heading)), (int)(this.y + step * Math.sin(heading)), true, true);
                              }
                           }
                        }
                     }
                  }

                  // Clearing lastPlan once an action exists means the no-repeat rule applies only
                  // across decisions that produced nothing.
                  if (action != -1) {
                     this.lastPlan = -1;
                  }

                  // A code that canUseAction rejects becomes -1, without setting waiting.
                  return action != -1 && !this.canUseAction(action) ? -1 : action;
               }
            }
         }
      } else {
         return -1;
      }
   }

   /**
    * Finds the player's cell on pathXs and pathYs and returns a code for the following cell: an
    * interaction when that cell is both blocked and the target, otherwise a direction. It returns
    * -1 and drops the path when the path has ended or the player has left it. Requires pathXs to
    * be non-null.
    */
   public final int nextStepOnPath(boolean capture) {
      int index = -1;

      for(int i = 0; i < this.pathXs.size(); ++i) {
         if (this.pathXs.get(i) == this.x && this.pathYs.get(i) == this.y) {
            index = i;
            break;
         }
      }

      // On capture paths the player stops at the second-last cell: if the last cell is the target
      // the path ends; otherwise it turns toward the last cell, returning 0 when the facing 90
      // degrees further on points at it and 1 otherwise, with the same angle mapping as
      // chooseAction.
      if (index == this.pathXs.size() - 2 && capture) {
         if (Falloff.fromEnd(this.pathXs, 1) == this.targetX && Falloff.fromEnd(this.pathYs, 1) == this.targetY) {
            this.pathXs = null;
            this.waiting = true;
            return -1;
         }

         int turned = (this.normalizeAngle(this.angle) + 90) % 360;
         switch(turned) {
         case 0:
            if (Falloff.fromEnd(this.pathXs, 1) == this.x && Falloff.fromEnd(this.pathYs, 1) == this.y + 1) {
               return 0;
            }
            break;
         case 90:
            if (Falloff.fromEnd(this.pathXs, 1) == this.x - 1 && Falloff.fromEnd(this.pathYs, 1) == this.y) {
               return 0;
            }
            break;
         case 180:
            if (Falloff.fromEnd(this.pathXs, 1) == this.x && Falloff.fromEnd(this.pathYs, 1) == this.y - 1) {
               return 0;
            }
            break;
         case 270:
            if (Falloff.fromEnd(this.pathXs, 1) == this.x + 1 && Falloff.fromEnd(this.pathYs, 1) == this.y) {
               return 0;
            }
         }

         return 1;
      } else if (index >= this.pathXs.size() - 1) {
         this.pathXs = null;
         this.waiting = true;
         return -1;
      } else if (index == -1) {
         this.waiting = true;
         this.pathXs = null;
         return -1;
      } else {
         int next = index + 1;
         // Only a blocked next cell that is also the target turns into an interaction; a blocked
         // cell that is not the target still yields a move code.
         if (!this.isStepWalkable(this.pathXs.get(next), this.pathYs.get(next), this.x, this.y) && this.targetX == this.pathXs.get(next) && this.pathYs.get(next) == this.targetY) {
            switch(this.tiles[this.targetX][this.targetY].base) {
            case 1:
               // Base 1: code 12 on a risky path with 20 or more of item 1, else 8 with at least
               // 2; with less, the path is dropped as blocked.
               if (this.pathRisky && this.inventory.countItem(1) >= 20) {
                  return 12;
               }

               if (this.inventory.countItem(1) >= 2) {
                  return 8;
               }

               this.pathBlocked = true;
               this.pathXs = null;
               this.waiting = true;
               return -1;
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            default:
               this.pathBlocked = true;
               this.waiting = true;
               this.pathXs = null;
               return -1;
            case 3:
               if (this.inventory.countItem(5) == 0) {
                  return 19;
               }

               return 9;
            // Bases 6, 7 and 10 mark the path blocked either way, returning 16 only when an
            // unlooted marker lies on the target.
            case 6:
            case 7:
            case 10:
               this.pathBlocked = true;
               this.pathXs = null;
               if (this.findMarkerAt(this.targetX, this.targetY) != null && !this.findMarkerAt(this.targetX, this.targetY).looted) {
                  return 16;
               }

               this.waiting = true;
               return -1;
            case 13:
               return 24;
            case 15:
               return 28;
            case 16:
               return 26;
            case 17:
               return 25;
            }
         } else if (this.pathXs.get(next) > this.x) {
            return 5;
         } else if (this.pathXs.get(next) < this.x) {
            return 4;
         } else {
            return this.pathYs.get(next) > this.y ? 2 : 3;
         }
      }
   }

   /**
    * Clamps the column into [12, mapWidth - 12]. Then, while that column at row tileY is base 1,
    * fewer than 8 of item 1 are held and it lies more than one column from the player, it steps
    * one column toward the player. Example: a player at 20 and target column 25 that is all base 1
    * stop at 21.
    */
   public final int nearestWalkableX(int tileX, int tileY) {
      int clamped = tileX > this.mapWidth - 12 ? this.mapWidth - 12 : tileX;
      clamped = clamped < 12 ? 12 : clamped;

      while (this.tiles[clamped][tileY].base == 1 && this.inventory.countItem(1) < 8 && Math.abs(clamped - this.x) > 1) {
         clamped = clamped < this.x ? clamped + 1 : clamped - 1;
      }

      return clamped;
   }

   /**
    * Same as nearestWalkableX but for the row, scanning column tileX as given; tileX itself is not
    * clamped.
    */
   public final int nearestWalkableY(int tileX, int tileY) {
      int clamped = tileY > this.mapHeight - 12 ? this.mapHeight - 12 : tileY;
      clamped = clamped < 12 ? 12 : clamped;

      while (this.tiles[tileX][clamped].base == 1 && this.inventory.countItem(1) < 8 && Math.abs(clamped - this.y) > 1) {
         clamped = clamped < this.y ? clamped + 1 : clamped - 1;
      }

      return clamped;
   }

   /**
    * True only for cells whose shrouded flag is false, inside the 12-cell margin, and strictly
    * closer than sightRange.
    */
   public final boolean isInRange(int tileX, int tileY) {
      return !this.shrouded[tileX][tileY] && tileX >= 12 && tileX <= this.mapWidth - 12 && tileY >= 12 && tileY <= this.mapHeight - 12 && Math.pow(this.x - tileX, 2.0D) + Math.pow(this.y - tileY, 2.0D) < Math.pow(sightRange, 2.0D);
   }

   /**
    * Returns the Euclidean distance to the nearest tile of the type within sight, or -1 if there
    * is none. As a side effect, nearestTileX and nearestTileY are set to that tile.
    */
   public final double distanceToTileType(int tileType) {
      // Starts at twice sightRange, but isInRange admits only distances below sightRange, so the
      // -1 at the end comes only when nothing matched. Ties keep the first cell in scan order (dx,
      // then dy, ascending) because the comparison is strict.
      double best = sightRange * 2;

      for(int dx = -sightRange; dx <= sightRange; ++dx) {
         for(int dy = -sightRange; dy <= sightRange; ++dy) {
            if (this.isInRange(this.x + dx, this.y + dy) && this.tiles[this.x + dx][this.y + dy].base == tileType && Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D)) < best) {
               this.nearestTileX = this.x + dx;
               this.nearestTileY = this.y + dy;
               best = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D));
            }
         }
      }

      return best > sightRange ? -1.0D : best;
   }

   /**
    * Result = ((other health + 3 if it has an output item + 4 * held power) - own score) * 6 -
    * retreatCount + scoreBias. Own score is health plus 1 each for items 7 and 8, plus 4 * held
    * power, plus 3 for an output item. Example: own 11 against other 12, retreatCount 2 and
    * bias -1 gives 1 * 6 - 2 - 1 = 3.
    */
   public final int scoreUnit(int index) {
      int ownScore = (int)this.health;
      int otherScore = (int)this.neighbours[index].health;
      if (this.inventory.countItem(7) >= 1) {
         ++ownScore;
      }

      if (this.inventory.countItem(8) >= 1) {
         ++ownScore;
      }

      if (this.inventory.getHeldId() != -1) {
         // power * 4 is truncated, so power 0.6 adds 2.
         ownScore += (int)(Item.create(this.inventory.getHeldId(), 1).power * 4.0F);
      }

      if (this.inventory.getArmor() != null) {
         ownScore += 3;
      }

      if (this.neighbours[index].inventory.getArmor() != null) {
         otherScore += 3;
      }

      return ((this.neighbours[index].inventory.getHeldId() != -1 ? otherScore + (int)(Item.create(this.neighbours[index].inventory.getHeldId(), 1).power * 4.0F) : otherScore) - ownScore) * 6 - this.retreatCount + this.scoreBias;
   }

   /**
    * Checks a code against energy, stock, the targeted tile and the unit on it. Energy thresholds
    * use strict comparisons, so code 10 needs at least 10 energy and code 9 at least 5.
    */
   public boolean canUseAction(int action) {
      // Codes 0..5 depend only on the player's own state, so only higher codes need a target on
      // the map.
      if (action > 5) {
         if (this.targetX >= this.mapWidth || this.targetX < 0) {
            return false;
         }

         if (this.targetY >= this.mapHeight || this.targetY < 0) {
            return false;
         }
      }

      int tileType = this.getTileType(this.targetX, this.targetY);
      int unit = this.findUnitAt(this.targetX, this.targetY);
      switch(action) {
      case 0:
      case 1:
         return this.energy >= 1;
      case 2:
         // Moving needs 1 energy, or 2 when standing on base 8 or 9.
         if (this.energy > 0) {
            return this.tiles[this.x][this.y].base != 8 && this.tiles[this.x][this.y].base != 9 || this.energy >= 2;
         }
         break;
      case 3:
         if (this.energy > 0) {
            return this.tiles[this.x][this.y].base != 8 && this.tiles[this.x][this.y].base != 9 || this.energy >= 2;
         }
         break;
      case 4:
         if (this.energy > 0) {
            return this.tiles[this.x][this.y].base != 8 && this.tiles[this.x][this.y].base != 9 || this.energy >= 2;
         }
         break;
      case 5:
         if (this.energy > 0) {
            return this.tiles[this.x][this.y].base != 8 && this.tiles[this.x][this.y].base != 9 || this.energy >= 2;
         }
         break;
      case 8:
         if (this.inventory.countItem(1) > 1 && this.energy > 2 && tileType == 1) {
            return true;
         }
         break;
      case 9:
         if (this.energy > 4 && (tileType == 3 || tileType == 13 || tileType == 17)) {
            return true;
         }
         break;
      case 10:
         if (this.inventory.countItem(2) > 0 && this.energy > 9 && unit != -1 && this.neighbours[unit].alive) {
            return true;
         }
         break;
      case 11:
         if (this.energy > 1 && tileType == 2 && unit == -1) {
            return true;
         }
         break;
      case 12:
         if (this.inventory.countItem(1) > 19 && this.energy > 6 && tileType == 1) {
            return true;
         }
         break;
      case 13:
         if (this.energy > 0 && tileType == 5) {
            return true;
         }
         break;
      case 14:
         if (this.tiles[this.targetX][this.targetY].overlay == 3 && this.energy > 0) {
            return true;
         }
         break;
      case 15:
         // Code 15 also needs kind other than -1 and a target unit whose inventory is not empty.
         if (this.energy > 3 && unit != -1 && this.kind != -1 && !this.neighbours[unit].inventory.isEmpty()) {
            return true;
         }
         break;
      case 16:
         if (this.energy > 2 && tileType == 7) {
            ItemSlot slot = this.findMarkerAt(this.targetX, this.targetY);
            if (slot != null && !slot.looted) {
               return true;
            }
         }
         break;
      case 17:
         break;
      case 18:
         if (this.energy > 0 && tileType == 12) {
            return true;
         }
         break;
      case 19:
         // Code 19 needs 8 energy and base 3, with either an empty hand or item 4 held while not
         // throwing.
         if (this.energy > 7 && tileType == 3 && (this.inventory.getHeldId() == -1 || this.inventory.getHeldId() == 4 && !this.throwing)) {
            return true;
         }
         break;
      case 20:
         if (this.energy > 1 && this.inventory.countItem(3) > 0 && tileType == 10) {
            return true;
         }
         break;
      case 21:
         if (this.energy > 2 && unit != -1 && this.inventory.getHeldId() != -1 && this.neighbours[unit].alive) {
            return true;
         }
         break;
      case 22:
         if (unit != -1 && this.energy > 2 && this.inventory.getHeldId() == 6 && this.neighbours[unit].alive) {
            return true;
         }
         break;
      case 23:
         if (tileType == 14 && unit != -1 && this.energy > 2) {
            return true;
         }
         break;
      case 24:
         if (tileType == 13) {
            return true;
         }
         break;
      case 25:
         if (tileType == 17) {
            return true;
         }
         break;
      case 26:
         if (tileType == 16 && this.energy > 1) {
            return true;
         }
         break;
      case 27:
         if (this.inventory.countItem(4) > 0 && this.energy > 1) {
            return true;
         }
         break;
      case 28:
         if (tileType == 15 && this.energy > 1) {
            return true;
         }
         break;
      case 29:
         if (this.inventory.countItem(7) > 0) {
            return true;
         }
         break;
      case 30:
         if (this.inventory.countItem(8) > 0) {
            return true;
         }
         break;
      default:
         return false;
      }

      return false;
   }

   @Override
   public int chooseSlot() {
      // Returns the inventory index of the item to hold, or -2 when nothing should change.
      // Preference: items 10 then 4 while throwing, then the best weapon, then 10, then 4, then 2.
      return this.throwing && this.inventory.countItem(10) > 0 ? (this.inventory.getHeldId() != 10 ? this.inventory.indexOf(10) : -2) : (this.throwing && this.inventory.countItem(4) > 0 ? (this.inventory.getHeldId() != 4 ? this.inventory.indexOf(4) : -2) : (this.inventory.getBestWeapon() != -1 ? (this.inventory.getHeldId() != this.inventory.getBestWeapon() ? this.inventory.indexOf(this.inventory.getBestWeapon()) : -2) : (this.inventory.countItem(10) > 0 ? (this.inventory.getHeldId() != 10 ? this.inventory.indexOf(10) : -2) : (this.inventory.countItem(4) > 0 ? (this.inventory.getHeldId() != 4 ? this.inventory.indexOf(4) : -2) : (this.inventory.countItem(2) > 0 && this.inventory.getSelectedId() != 2 ? this.inventory.indexOf(2) : -2)))));
   }

   /**
    * Walks point from the player's cell for eight rounds, moving one cell per axis toward the
    * target each round when canMoveTo allows it or the cell has type 15. It then reports whether
    * any unit stands just beyond point in a direction that was moving. Each axis's direction is
    * fixed by the target's position relative to the player, not to point.
    */
   public final boolean canReachEnemy() {
      boolean found = false;
      this.point.x = this.x;
      this.point.y = this.y;

      // walk up to eight steps towards the target and look for a unit next to the end point
      for(int i = 0; i < 8; ++i) {
         if (this.targetX > this.x) {
            if (this.canMoveTo((int)this.point.x + 1, (int)this.point.y)) {
               ++this.point.x;
            } else if (this.getTileType((int)this.point.x + 1, (int)this.point.y) == 15) {
               ++this.point.x;
            }
         }

         if (this.targetX < this.x) {
            if (this.canMoveTo((int)this.point.x - 1, (int)this.point.y)) {
               --this.point.x;
            } else if (this.getTileType((int)this.point.x - 1, (int)this.point.y) == 15) {
               --this.point.x;
            }
         }

         if (this.targetY > this.y) {
            if (this.canMoveTo((int)this.point.x, (int)this.point.y + 1)) {
               ++this.point.y;
            } else if (this.getTileType((int)this.point.x, (int)this.point.y + 1) == 15) {
               ++this.point.y;
            }
         }

         if (this.targetY < this.y) {
            if (this.canMoveTo((int)this.point.x, (int)this.point.y - 1)) {
               --this.point.y;
            } else if (this.getTileType((int)this.point.x, (int)this.point.y - 1) == 15) {
               --this.point.y;
            }
         }
      }

      // Example: a target to the east with every east step refused leaves point on the player, so
      // the cell at x + 1 is checked.
      if (this.targetX > this.x && this.findUnitAt((int)this.point.x + 1, (int)this.point.y) != -1) {
         found = true;
      }

      if (this.targetX < this.x && this.findUnitAt((int)this.point.x - 1, (int)this.point.y) != -1) {
         found = true;
      }

      if (this.targetY > this.y && this.findUnitAt((int)this.point.x, (int)this.point.y + 1) != -1) {
         found = true;
      }

      if (this.targetY < this.y && this.findUnitAt((int)this.point.x, (int)this.point.y - 1) != -1) {
         found = true;
      }

      return found;
   }

   /**
    * Linear scan of piles for the first slot on the tile; returns null when there is none, and
    * callers test for null and for looted before using it.
    */
   public final ItemSlot findMarkerAt(int tileX, int tileY) {
      Iterator iterator = this.piles.iterator();

      while (iterator.hasNext()) {
         ItemSlot slot = (ItemSlot)iterator.next();
         if (slot.tileX == tileX && slot.tileY == tileY) {
            return slot;
         }
      }

      return null;
   }

   /**
    * Clamps the goal into the 12-cell margin and builds a cost grid of side 2 * sightRange + 1
    * centred on the player. It then runs Dijkstra from the centre, stores the path in pathXs and
    * pathYs, and checks that item 1 lasts along it. It returns the first code from nextStepOnPath,
    * or -1 with pathBlocked and waiting set.
    */
   public final int planPath(int goalX, int goalY, boolean crossRiverAllowed, boolean capture) {
      goalX = goalX < 12 ? 12 : goalX;
      goalY = goalY < 12 ? 12 : goalY;
      goalX = goalX > this.mapWidth - 12 ? this.mapWidth - 12 : goalX;
      goalY = goalY > this.mapHeight - 12 ? this.mapHeight - 12 : goalY;
      this.pathBlocked = false;
      this.isCapture = capture;
      // Only goals inside this window can be found: at sightRange 10 the grid spans x-10..x+10 and
      // y-10..y+10, and a goal 11 tiles away ends the search unfound.
      Node[][] grid = new Node[sightRange * 2 + 1][sightRange * 2 + 1];

      // step cost of every cell in view
      for(int col = 0; col < grid.length; ++col) {
         for(int row = 0; row < grid[col].length; ++row) {
            int cellX = this.x + col - sightRange;
            int cellY = this.y + row - sightRange;
            int cost;
            // Occupied cells and unknown bases cost 100; the search only takes open nodes below
            // 100, so such cells are never stepped through and whole paths stay below 100.
            if (this.findUnitAt(cellX, cellY) == -1) {
               switch(this.tiles[cellX][cellY].base) {
               case 0:
               case 2:
               case 5:
               case 11:
               case 12:
                  cost = 1;
                  break;
               // Base 1 costs actionCost(1) + 2 when crossing is allowed and 100 otherwise; the
               // retry after the stock check relies on this to route around such cells.
               case 1:
                  if (crossRiverAllowed && this.tiles[cellX][cellY].base == 4) {
                     cost = 1;
                     break;
                  }

                  if (crossRiverAllowed) {
                     cost = Item.actionCost(1, null) + 2;
                     break;
                  }

                  cost = 100;
                  break;
               case 3:
                  // Base 3 is 3 cheaper instead of 1 while fewer than 10 of item 1 are held, so a
                  // low stock draws paths through it.
                  cost = Item.actionCost(2, null) - (this.inventory.countItem(1) < 10 ? 3 : 1);
                  break;
               case 4:
               case 13:
               case 17:
                  cost = 0;
                  break;
               case 8:
               case 9:
                  cost = 2;
                  break;
               case 14:
                  cost = 10;
                  break;
               case 15:
                  cost = Item.actionCost(18, null) - 1;
                  break;
               case 16:
                  if (crossRiverAllowed) {
                     cost = Item.actionCost(1, null) + 1;
                     break;
                  }

                  cost = 100;
                  break;
               default:
                  cost = 100;
                  break;
               }
            } else {
               cost = 100;
            }

            // pathMode 2 adds strategyB to cells that share neither the goal's row nor its column,
            // favouring approaches in line with the goal. Example: strategyB 2 makes each off-line
            // cell cost 2 more.
            int extra = this.pathMode == 2 && goalX != cellX && goalY != cellY ? this.strategyB : 0;
            grid[col][row] = new Node(cost + extra, cellX, cellY);
         }
      }

      // pathMode 1 adds 3 to each of the goal's four diagonal neighbours that lie inside the grid,
      // so paths tend to avoid passing through them.
      if (this.pathMode == 1) {
         int col = sightRange + goalX - this.x;
         int row = sightRange + goalY - this.y;
         if (col > 0 && row > 0) {
            grid[col - 1][row - 1].cost += 3;
         }

         col = sightRange + goalX - this.x;
         row = sightRange + goalY - this.y;
         if (col > 0 && row < sightRange * 2) {
            grid[col - 1][row + 1].cost += 3;
         }

         col = sightRange + goalX - this.x;
         row = sightRange + goalY - this.y;
         if (col < sightRange * 2 && row < sightRange * 2) {
            grid[col + 1][row + 1].cost += 3;
         }

         col = sightRange + goalX - this.x;
         row = sightRange + goalY - this.y;
         if (col < sightRange * 2 && row > 0) {
            grid[col + 1][row - 1].cost += 3;
         }
      }

      // capture overrides the goal's cost with 1, letting the search end on a cell that a unit
      // occupies.
      if (capture) {
         int col = sightRange + goalX - this.x;
         int row = sightRange + goalY - this.y;
         grid[col][row].cost = 1;
      }

      for(int col = 0; col < grid.length; ++col) {
         for(int row = 0; row < grid[col].length; ++row) {
            // Four-way neighbours, one fewer for each grid edge touched, filled in the order -col,
            // +col, -row, +row.
            Node[] children = new Node[4 - (col == 0 ? 1 : 0) - (row == 0 ? 1 : 0) - (col == sightRange * 2 ? 1 : 0) - (row == sightRange * 2 ? 1 : 0)];
            int count = 0;
            if (col != 0) {
               children[0] = grid[col - 1][row];
               ++count;
            }

            if (col != sightRange * 2) {
               children[count] = grid[col + 1][row];
               ++count;
            }

            if (row != 0) {
               children[count] = grid[col][row - 1];
               ++count;
            }

            if (row != sightRange * 2) {
               children[count] = grid[col][row + 1];
            }

            grid[col][row].children = children;
         }
      }

      // Dijkstra search starting at the player's own cell
      List<Node> open = new ArrayList<>();
      // The search starts at the grid centre, the player's own cell.
      Node current = grid[sightRange][sightRange];
      current.distance = 0;
      int best;

      do {
         current.visited = true;

         for (Node child : current.children) {
            if (!child.visited) {
               if (child.distance > current.distance + child.cost) {
                  child.distance = current.distance + child.cost;
                  child.parent = current;
               }

               // open is a list, so contains here and the minimum scan below are linear at each
               // step.
               if (!open.contains(child)) {
                  open.add(child);
               }
            }
         }

         // Only open nodes below 100 can be chosen; when none remain, best stays 100 and the loop
         // ends with the goal unfound.
         best = 100;

         for (Node candidate : open) {
            if (candidate.distance < best) {
               current = candidate;
               best = candidate.distance;
            }
         }

         open.remove(current);
         // The goal is tested only when it is taken from open, so its distance is final at that
         // point.
         if (current.x == goalX && current.y == goalY) {
            this.pathXs = new ArrayList<>();
            this.pathYs = new ArrayList<>();

            // Walks parent links back to the player's own cell and prepends each cell, so the path
            // starts at that cell.
            for (; current.parent != null; current = current.parent) {
               this.pathXs.add(0, current.x);
               this.pathYs.add(0, current.y);
            }

            this.pathXs.add(0, current.x);
            this.pathYs.add(0, current.y);
            this.pathRisky = false;
            int supply = this.inventory.countItem(1);
            boolean affordable = true;
            boolean boosted = false;
            int run = 0;

            // Simulates the stock of item 1 along the path, start cell included: bases 3, 13 and
            // 17 add 4, base 15 adds 1, and each base 1 or 16 cell costs 2.
            for(int step = 0; step < this.pathXs.size(); ++step) {
               int tileType = this.tiles[this.pathXs.get(step)][this.pathYs.get(step)].base;
               if (tileType == 3 || tileType == 13 || tileType == 17) {
                  supply += 4;
               }

               if (tileType == 15) {
                  ++supply;
               }

               // run counts consecutive base 1 or 16 cells, so after the loop it holds the length
               // of the trailing run.
               if (tileType != 1 && tileType != 16) {
                  run = 0;
               } else {
                  // A river run entered with at least 20 earns 20 back on its 10th cell and marks
                  // the path risky.
                  if (supply >= 20 && run == 0) {
                     boosted = true;
                  }

                  ++run;
                  supply -= 2;
                  if (run == 10 && boosted && !this.pathRisky) {
                     supply += 20;
                     this.pathRisky = true;
                  }
               }

               // Example: 6 in hand and four river cells in a row gives 6 - 8 = -2, so the path is
               // unaffordable.
               if (supply < 0) {
                  affordable = false;
                  break;
               }
            }

            // A trailing river run longer than patience also marks the path risky.
            if (affordable && run > this.patience) {
               this.pathRisky = true;
            }

            if (!affordable) {
               // Retries once without crossing. The second call has crossRiverAllowed false and so
               // cannot recurse again.
               if (crossRiverAllowed) {
                  return this.planPath(goalX, goalY, false, capture);
               }

               this.pathXs = null;
               this.pathBlocked = true;
               this.waiting = true;
               return -1;
            }

            // Returns the first code at once; later decisions continue along the stored path.
            return this.nextStepOnPath(capture);
         }
      } while(best < 100);

      // No open node below 100 remained, so the goal is unreachable within the window.
      this.pathBlocked = true;
      this.waiting = true;
      return -1;
   }

   /**
    * Units always block. A base-1 cell is walkable from a base-4 cell; otherwise the cell must lie
    * within the upper map bounds and not be one of bases 1, 3, 6, 7, 10, 13, 15, 16 or 17.
    */
   public final boolean isStepWalkable(int tileX, int tileY, int fromX, int fromY) {
      if (this.findUnitAt(tileX, tileY) != -1) {
         return false;
      } else if (this.tiles[tileX][tileY].base == 1 && this.tiles[fromX][fromY].base == 4) {
         return true;
      } else {
         return tileX < this.mapWidth && tileY < this.mapHeight && this.tiles[tileX][tileY].base != 1 && this.findUnitAt(tileX, tileY) == -1 && this.tiles[tileX][tileY].base != 3 && this.tiles[tileX][tileY].base != 6 && this.tiles[tileX][tileY].base != 7 && this.tiles[tileX][tileY].base != 10 && this.tiles[tileX][tileY].base != 13 && this.tiles[tileX][tileY].base != 15 && this.tiles[tileX][tileY].base != 16 && this.tiles[tileX][tileY].base != 17;
      }
   }
}
