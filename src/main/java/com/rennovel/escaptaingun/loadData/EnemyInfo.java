package com.rennovel.escaptaingun.loadData;

import com.rennovel.escaptaingun.ProguardInterface;
import com.rennovel.escaptaingun.typeEnum.TypeEnum;

/**info của từng loại enemy */
public class EnemyInfo implements ProguardInterface {
	
	public TypeEnum.ObstacleName enemyName;
	public int health;
	public int damage;
	public float speed;
	public int size;
	
	/**
	 * libGDX Json needs this no-argument constructor to create each element while reading
	 * arrEnemy.
	 */
	public EnemyInfo() {
	}
	
	public EnemyInfo(TypeEnum.ObstacleName enemyName, int health, int damage, float speed, int size) {
		this.enemyName = enemyName;
		this.health = health;
		this.damage = damage;
		this.speed = speed;
		this.size = size;
	}
}
