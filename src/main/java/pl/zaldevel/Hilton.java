/*
 * A Robocode tank that locks its radar on one enemy, circles perpendicular to it, steps when the
 * enemy's energy drops, and fires at a point extrapolated from its last two positions.
 * onScannedRobot does all the steering, aiming and firing, carrying prevX/prevY between scans.
 */
package pl.zaldevel;

import robocode.AdvancedRobot;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Hilton extends AdvancedRobot {
    /**
     * Signed step length in pixels; onHitWall flips its sign.
     */
    int direction = 50;
    double oppEnergy;
    public void run() {
        setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        while(true) {
            scan();
        }
    }

    double prevX;

    double prevY;
    public void onScannedRobot(ScannedRobotEvent e) {
        double absBearing = getHeadingRadians() + e.getBearingRadians();
        
        // Turning the radar exactly onto the enemy keeps the lock, so every turn brings a fresh
        // scan.
        setTurnRadarRightRadians(Utils.normalRelativeAngle(absBearing - getRadarHeadingRadians()));

        setTurnRight(Utils.normalRelativeAngleDegrees(e.getBearing() + 90));

        // An energy drop means the enemy probably fired, so move to dodge
        if (oppEnergy > (oppEnergy = e.getEnergy())) {
            setAhead(direction);
        }
        
        double deltaX = Math.sin(absBearing) * e.getDistance(); 
        double deltaY = Math.cos(absBearing) * e.getDistance();
            
        double enemyX = getX() + deltaX;
        double enemyY = getY() + deltaY;

        // Aim ahead along the enemy's movement since the last scan
        if (prevX == 0) { prevX = enemyX; prevY = enemyY; }
        // Predicted point is the current position plus twice the last scan's movement, e.g. x
        // moving from 100 to 110 aims at 130.
        double newEnemyX = (enemyX + (2 * (enemyX - prevX))) - getX();
        double newEnemyY = (enemyY + (2 * (enemyY - prevY))) - getY();
        
        double newAbsBearing = Math.atan2(newEnemyX, newEnemyY);
        
        double gunForwardAngle = Utils.normalRelativeAngle(newAbsBearing - getGunHeadingRadians());   
            
        setTurnGunRightRadians(gunForwardAngle);
            
        // Fires only once the gun is within 0.4 radians of the target, with power
        // 300/distance+0.5, e.g. 2.5 at 150 pixels.
        if (Math.abs(getGunTurnRemaining()) < .4) {
            setFire(300.0 / e.getDistance()+0.5);
        }
            
        prevX = enemyX;
        prevY = enemyY;

    }

    public void onHitWall(HitWallEvent e) {
        direction = -direction;
    }
}
