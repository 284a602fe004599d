/*
 * Runs one five-round battle of Hilton against the sample Fire robot in a local Robocode engine,
 * records every turn's snapshot, then checks behaviour over them. Setup copies the compiled robot
 * and the samples jar into the engine's robots directory and fixes the random seed so runs repeat.
 * Tests share the static turn list, filled once before any test, and read Hilton at robot index 0
 * and Fire at 1.
 */
package pl.zaldevel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;
import org.junit.*;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

public class HiltonTest {
    /**
     * Holds turns from all five rounds back to back, so indices run across round boundaries.
     */
    static final List<ITurnSnapshot> turns = new ArrayList<>();

    @BeforeClass
    public static void fightSampleFire() throws Exception {
        Path robots = Files.createDirectories(Paths.get("target/engine/robots/pl/zaldevel"));
        Files.copy(Paths.get("target/classes/pl/zaldevel/Hilton.class"), robots.resolve("Hilton.class"), StandardCopyOption.REPLACE_EXISTING);
        // Resolves two levels up, placing the jar directly in the robots directory.
        Files.copy(Paths.get(sample.Fire.class.getProtectionDomain().getCodeSource().getLocation().toURI()), robots.resolve("../../samples.jar"), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("RANDOMSEED", "1");
        RobocodeEngine engine = new RobocodeEngine(new File("target/engine"));
        engine.addBattleListener(new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                turns.add(e.getTurnSnapshot());
            }
        });
        // Passing true blocks until the battle ends, so the list is complete before tests run.
        engine.runBattle(new BattleSpecification(5, new BattlefieldSpecification(), engine.getLocalRepository("pl.zaldevel.Hilton*,sample.Fire")), true);
    }

    static IRobotSnapshot robot(int turn, int index) {
        return turns.get(turn).getRobots()[index];
    }

    static double cosToEnemy(int turn, double heading) {
        IRobotSnapshot me = robot(turn, 0), enemy = robot(turn, 1);
        // atan2(dx, dy) gives a compass bearing, so the cosine is 1 when facing the enemy and 0
        // when side-on.
        return Math.cos(Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY()) - heading);
    }

    static long count(IntPredicate turn) {
        // Skips the first turn and last four so that i - 1 and i + 4 stay in range.
        return IntStream.range(1, turns.size() - 4).filter(turn).count();
    }

    @Test
    public void radarHoldsOnTheEnemy() {
        assertTrue(count(i -> cosToEnemy(i, robot(i, 0).getRadarHeading()) > 0.985) > turns.size() * 0.9);
    }

    @Test
    public void dodgesShotsSideOnAndTurnsBackAtWalls() {
        assertTrue(count(i -> Math.abs(cosToEnemy(i, robot(i, 0).getBodyHeading())) < 0.2) > turns.size() * 0.9);
        // 400 and 300 are the centre of the default 800 by 600 field; past 381 or 281 means within
        // 19 pixels of a wall.
        assertTrue(count(i -> Math.abs(robot(i, 0).getX() - 400) > 381 || Math.abs(robot(i, 0).getY() - 300) > 281) < turns.size() / 10);
        assertEquals(0, count(i -> robot(i, 1).getEnergy() > 0 && robot(i, 1).getEnergy() < robot(i - 1, 1).getEnergy() && robot(i, 0).getX() == robot(i + 4, 0).getX()));
    }

    @Test
    public void gunFiresOnAimAndWinsEveryRound() {
        assertEquals(0, count(i -> robot(i, 0).getEnergy() == 0));
        // A shot heats the gun; none may leave in a turn in which the gun turned over 0.4 degrees
        assertEquals(0, count(i -> robot(i, 0).getGunHeat() > robot(i - 1, 0).getGunHeat() && turns.get(i).getTurn() > 1
                && Math.abs(Math.sin(robot(i, 0).getGunHeading() - robot(i - 1, 0).getGunHeading())) > Math.toRadians(.4)));
    }
}
