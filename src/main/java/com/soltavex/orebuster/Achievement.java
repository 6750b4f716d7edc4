/*
 * Holds the game's achievement definitions and checks game results against them. createAll builds
 * the fixed list of 25, five for each difficulty, and numbers them through the shared
 * createdCount. checkCompleted compares one set of results with one achievement's thresholds and
 * sets its achieved flag on success. countCompletedDifficulties then reads those flags across a
 * list to count fully completed difficulty tiers. A threshold of 0 means that condition is
 * ignored, and timeAtLeast with timeLimitMillis chooses whether the time must be below or above a
 * bound.
 */
package com.soltavex.orebuster;

import java.util.ArrayList;

public class Achievement
{
  String title;
  String description;
  String difficulty;
  /**
   * Only checkCompleted sets this to true, and nothing here sets it back to false.
   * countCompletedDifficulties counts only entries where it is true.
   */
  boolean achieved = false;

  /**
   * Each of these thresholds is compared with >= against the matching checkCompleted argument. A
   * value of 0 is therefore met by any non-negative result.
   */
  int copperOres;
  int silverOres;
  int goldOres;
  int adamantiteOres;
  int mithrilOres;
  int level;
  int points;
  int pointsInOneClear;
  int oresInOneClear;
  /**
   * A value of 0 means no time condition. Otherwise it is a bound whose direction is chosen by
   * timeAtLeast.
   */
  long timeLimitMillis;
  //0 = Lessthan, 1 for atleast
  int timeAtLeast;
  /**
   * Set from createdCount at construction, so it records creation order.
   */
  int index;

  /**
   * Shared by every instance. createAll resets it, so the achievements in its list get indices 0
   * to 24 in the same order as their list positions.
   */
  static int createdCount = 0;

  /**
   * timeLimitMillis arrives as an int and is widened to the long field. The largest value
   * createAll passes is 86,400,000, which fits in an int.
   */
  public Achievement(String title, String description, String difficulty, int copperOres, int silverOres, int goldOres,
      int adamantiteOres, int mithrilOres, int level, int points, int pointsInOneClear, int oresInOneClear,
      int timeLimitMillis, int timeAtLeast)
  {
    super();
    index = createdCount;
    createdCount++;
    this.title = title;
    this.description = description;
    this.difficulty = difficulty;
    this.copperOres = copperOres;
    this.silverOres = silverOres;
    this.goldOres = goldOres;
    this.adamantiteOres = adamantiteOres;
    this.mithrilOres = mithrilOres;
    this.level = level;
    this.points = points;
    this.pointsInOneClear = pointsInOneClear;
    this.oresInOneClear = oresInOneClear;
    this.timeLimitMillis = timeLimitMillis;
    this.timeAtLeast = timeAtLeast;
  }

  /**
   * Returns 1 plus the number of difficulties that have exactly five achieved entries, so the
   * result is between 1 and 6. For example, a list with every Easy and Moderate achievement
   * achieved and nothing else returns 3.
   */
  public static int countCompletedDifficulties(ArrayList<Achievement> achievements)
  {
    int easyAchievs = 0;
    int moderateAchievs = 0;
    int challengingAchievs = 0;
    int hardAchievs = 0;
    int insaneAchievs = 0;
    for (int i = 0; i < achievements.size(); i++)
    {
      // Unachieved entries are skipped. Difficulty names are matched ignoring case, and a name
      // other than the five is not counted.
      if (achievements.get(i).achieved)
      {
        if (achievements.get(i).difficulty.equalsIgnoreCase("Easy"))
        {
          easyAchievs++;
        }
        else if (achievements.get(i).difficulty.equalsIgnoreCase("Moderate"))
        {
          moderateAchievs++;
        }
        else if (achievements.get(i).difficulty.equalsIgnoreCase("Challenging"))
        {
          challengingAchievs++;
        }
        else if (achievements.get(i).difficulty.equalsIgnoreCase("Hard"))
        {
          hardAchievs++;
        }
        else if (achievements.get(i).difficulty.equalsIgnoreCase("Insane"))
        {
          insaneAchievs++;
        }
      }
    }
    // The count starts at 1 rather than 0. A difficulty adds one only when its tally equals five
    // exactly, so six achieved entries in a tier would not add.
    int count = 1;
    if (easyAchievs == 5)
    {
      count++;
    }
    if (moderateAchievs == 5)
    {
      count++;
    }
    if (challengingAchievs == 5)
    {
      count++;
    }
    if (hardAchievs == 5)
    {
      count++;
    }
    if (insaneAchievs == 5)
    {
      count++;
    }
    return count;
  }

  /**
   * Each call returns a new list of new objects, all with achieved false. The arguments follow the
   * constructor order: five ore counts, then level, points, points in one clear, ores in one
   * clear, time limit and time mode.
   */
  public static ArrayList<Achievement> createAll()
  {
    //Returns a list of all achievements that is used to compare and see which are done
    //Any argument that isn't intentionally set here, has a default value of 0
    ArrayList<Achievement> achievements = new ArrayList<>();
    // Resetting here makes the indices start at 0. Each object is built before it is added, so its
    // index equals its list position.
    createdCount = 0;

    //EASY
    Achievement a1 = new Achievement("Just Getting Started",
        "Get 50,000 points in a game!",
        "Easy",
        0,
        0,
        0,
        0,
        0,
        0,
        50000,
        0,
        0,
        0,
        0);
    Achievement a2 = new Achievement("Higher Grounds",
        "Get to level 6!",
        "Easy",
        0,
        0,
        0,
        0,
        0,
        6,
        0,
        0,
        0,
        0,
        0);
    Achievement a3 = new Achievement("Copper Miner",
        "Get 100 Copper ores in a game!",
        "Easy",
        100,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0);
    Achievement a4 = new Achievement("Winning Combination",
        "Get 5000 points in one clear!",
        "Easy",
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        5000,
        0,
        0,
        0);
    // The gold total and the ores-in-one-clear count are each set to 10. checkCompleted tests them
    // against separate arguments, one independently of the other.
    Achievement a5 = new Achievement("An Eye for Gold",
        "Clear 10 gold ores in one go!",
        "Easy",
        0,
        0,
        10,
        0,
        0,
        0,
        0,
        0,
        10,
        0,
        0);
    achievements.add(a1);
    achievements.add(a2);
    achievements.add(a3);
    achievements.add(a4);
    achievements.add(a5);

    //MODERATE
    Achievement a6 = new Achievement("Money Bag",
        "Get 100,000 points in a game!",
        "Moderate",
        0,
        0,
        0,
        0,
        0,
        0,
        100000,
        0,
        0,
        0,
        0);
    Achievement a7 = new Achievement("Landslide",
        "Clear 15 ores in one go!",
        "Moderate",
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        15,
        0,
        0);
    Achievement a8 = new Achievement("Gold Digger",
        "Get 200 Gold ores in a game!",
        "Moderate",
        0,
        0,
        200,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0);
    // Mode 0 with a limit of 60000. Level 5 reached at 45000 ms passes, and at 70000 ms fails.
    // Exactly 60000 ms also passes, because the test is <=.
    Achievement a9 = new Achievement("Time is of the Essence",
        "Get to level 5 in under 1 min!",
        "Moderate",
        0,
        0,
        0,
        0,
        0,
        5,
        0,
        0,
        0,
        60000,
        0);
    Achievement a10 = new Achievement("So Close and Yet So Far",
        "Get to level 14!",
        "Moderate",
        0,
        0,
        0,
        0,
        0,
        14,
        0,
        0,
        0,
        0,
        0);
    achievements.add(a6);
    achievements.add(a7);
    achievements.add(a8);
    achievements.add(a9);
    achievements.add(a10);

    //CHALLENGING
    Achievement a11 = new Achievement("Quick Gains",
        "Get 250,000 points in 3 min!",
        "Challenging",
        0,
        0,
        0,
        0,
        0,
        0,
        250000,
        0,
        0,
        3 * 60 * 1000,
        0);
    Achievement a12 = new Achievement("Total Annihilation",
        "Clear 20 ores in one go!",
        "Challenging",
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        20,
        0,
        0);
    // Mode 1 with no time limit, so time is ignored. The caller must still pass timeAtLeastInGame
    // = 1 for this to complete.
    Achievement a13 = new Achievement("Collector",
        "Get 500 lifetime pieces of each ore type!",
        "Challenging",
        500,
        500,
        500,
        500,
        500,
        0,
        0,
        0,
        0,
        0,
        1);
    Achievement a14 = new Achievement("Silver Rush",
        "Get 100 Silver ores in 1 min!",
        "Challenging",
        0,
        100,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        60000,
        0);
    Achievement a15 = new Achievement("High Roller",
        "Get 30000 points in one clear!",
        "Challenging",
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        30000,
        0,
        0,
        0);
    achievements.add(a11);
    achievements.add(a12);
    achievements.add(a13);
    achievements.add(a14);
    achievements.add(a15);

    //HARD
    Achievement a16 = new Achievement("Halfway There",
        "Get 500,000 points in a game!",
        "Hard",
        0,
        0,
        0,
        0,
        0,
        0,
        500000,
        0,
        0,
        0,
        0);
    Achievement a17 = new Achievement("Where No Man Has Gone Before",
        "Get to level 20!",
        "Hard",
        0,
        0,
        0,
        0,
        0,
        20,
        0,
        0,
        0,
        0,
        0);
    Achievement a18 = new Achievement("Green Collection",
        "Get 300 Adamantite ores in a game!",
        "Hard",
        0,
        0,
        0,
        300,
        0,
        0,
        0,
        0,
        0,
        0,
        0);
    Achievement a19 = new Achievement("Hoarder",
        "Get 2000 lifetime pieces of each ore type!",
        "Hard",
        2000,
        2000,
        2000,
        2000,
        2000,
        0,
        0,
        0,
        0,
        0,
        1);
    Achievement a20 = new Achievement("Green Explosion",
        "Clear 20 Adamantite ores in one go!",
        "Hard",
        0,
        0,
        0,
        20,
        0,
        0,
        0,
        0,
        20,
        0,
        0);
    achievements.add(a16);
    achievements.add(a17);
    achievements.add(a18);
    achievements.add(a19);
    achievements.add(a20);

    //INSANE
    Achievement a21 = new Achievement("Breaking the Limits",
        "Get to level 30!",
        "Insane",
        0,
        0,
        0,
        0,
        0,
        30,
        0,
        0,
        0,
        0,
        0);
    Achievement a22 = new Achievement("Millionaire",
        "Get 1,000,000 points in a game!",
        "Insane",
        0,
        0,
        0,
        0,
        0,
        0,
        1000000,
        0,
        0,
        0,
        0);
    Achievement a23 = new Achievement("A Mountain's Worth of Ores",
        "Get 20,000 lifetime pieces of each ore type!",
        "Insane",
        20000,
        20000,
        20000,
        20000,
        20000,
        0,
        0,
        0,
        0,
        0,
        1);
    Achievement a24 = new Achievement("Mithril",
        "Get 500 mithril ores in a game!",
        "Insane",
        0,
        0,
        0,
        0,
        500,
        0,
        0,
        0,
        0,
        0,
        0);
    // 1000 * 60 * 60 * 24 = 86,400,000 ms in mode 1. This passes once timeOfGameMillis reaches
    // 86,400,000 and the caller passes mode 1.
    Achievement a25 = new Achievement("No Life",
        "Get 24 lifetime hours of playtime!",
        "Insane",
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1000 * 60 * 60 * 24,
        1);
    achievements.add(a21);
    achievements.add(a22);
    achievements.add(a23);
    achievements.add(a24);
    achievements.add(a25);
    return achievements;
  }

  //with a variable set as 0 (except timeAtLeast), that achievement has nothing to do with it
  //with set as 1 timeAtLeast, timeOfGameMillis is check for "at least requirement"
  //with set as 0 timeAtLeast, timeOfGameMillis is check for "less than requirement"
  public boolean checkCompleted(int copperOresInGame, int silverOresInGame, int goldOresInGame, int adamantiteOresInGame,
      int mithrilOresInGame, int levelInGame, int pointsInGame, int pointsInOneClearInGame, int oresInOneClearInGame,
      long timeOfGameMillis, int timeAtLeastInGame)
  {
    // Every threshold must be met in turn. The first one that fails falls through to the final
    // return false.
    if (copperOresInGame >= copperOres)
    {
      if (silverOresInGame >= silverOres)
      {
        if (goldOresInGame >= goldOres)
        {
          if (adamantiteOresInGame >= adamantiteOres)
          {
            if (mithrilOresInGame >= mithrilOres)
            {
              if (levelInGame >= level)
              {
                if (pointsInGame >= points)
                {
                  if (pointsInOneClearInGame >= pointsInOneClear)
                  {
                    if (oresInOneClearInGame >= oresInOneClear)
                    {
                      // The caller's mode must equal this achievement's mode exactly. Calls with 0
                      // can never complete the four achievements created with 1 (Collector,
                      // Hoarder, A Mountain's Worth of Ores and No Life), and calls with 1 can
                      // complete only those four.
                      if (timeAtLeastInGame == timeAtLeast)
                      {
                        if (timeAtLeast == 0)
                        {
                          // Less-than mode. With a limit of 180,000, a game time of 120,000 passes
                          // and 200,000 fails.
                          if (timeLimitMillis > 0 && timeOfGameMillis <= timeLimitMillis)
                          {
                            achieved = true;
                            return true;
                          }
                          else if (timeLimitMillis == 0)
                          {
                            // No limit is set, so the time is not considered.
                            achieved = true;
                            return true;
                          }
                        }
                        else
                        {
                          // At-least mode. With a limit of 86,400,000, a time of 90,000,000 passes
                          // and 3,600,000 fails. A limit of 0 falls to the next branch and always
                          // passes.
                          if (timeLimitMillis > 0 && timeOfGameMillis >= timeLimitMillis)
                          {
                            achieved = true;
                            return true;
                          }
                          else if (timeLimitMillis == 0)
                          {
                            achieved = true;
                            return true;
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached when a threshold, the mode match or the time bound fails. achieved keeps its earlier
    // value, so an earlier success stays recorded.
    return false;
  }
}
