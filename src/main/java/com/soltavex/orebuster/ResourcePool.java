/*
 * Holds one pool's state. Each update moves decayRate out of amountLeft and timer, both floored at
 * 0, and into filled, capped at maxFilled, then doubles speed up to maxSpeed.
 */
package com.soltavex.orebuster;

public class ResourcePool {
	double startAmount;
	double startTimer;
	double amountLeft;
	double filled;
	double growthRate;
	double timer;
	double speed;
	double decayRate;
	int maxFilled;
	int maxSpeed;
	long createdAt;
	
	public ResourcePool(double left, double f, double t, double s, int maxF, int maxS, int dr, int gr) {
		amountLeft = left;
		filled = f;
		timer = t;
		speed = s;

		startAmount = left;
		startTimer = t;
		maxFilled = maxF;
		maxSpeed = maxS;
		decayRate = dr;
		growthRate = gr;
		createdAt = System.currentTimeMillis();
	}
	
	public void update() {
		amountLeft -= decayRate;
		if (amountLeft < 0) amountLeft = 0;
		filled += decayRate;
		if (filled > maxFilled) filled=maxFilled;
		timer -= decayRate;
		if (timer < 0) timer = 0;
		// Doubling from a speed of 3 with maxSpeed 20 gives 6, 12 and then 20. A speed of 0 stays
		// 0.
		speed += speed;
		if (speed > maxSpeed) speed=maxSpeed;
	}
}
