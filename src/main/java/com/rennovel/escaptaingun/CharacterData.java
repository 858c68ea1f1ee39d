/*
 * Mutable holder for a character's current stats, its weapons and a level counter per stat. Every
 * field is public, with no range checks.
 */
package com.rennovel.escaptaingun;

import com.rennovel.escaptaingun.weapon.Weapon;

public class CharacterData {
    public Weapon weapon;
    public int health;
    public int attack;
    public int defense;
    public int range;
    public int speed;
    public int revive;
    /**
     * Unlike the other stats this is a float, and the constructor starts it at zero.
     */
    public float currentRevive;
    public int maxHealth;
    public Weapon startWeapon;

    public int levelHealth = 0;
    public int levelAttack = 0;
    public int levelDefense = 0;
    public int levelRange = 0;
    public int levelSpeed = 0;
    public int levelRevive;

    public CharacterData(){
        currentRevive = 0;
    }
}
