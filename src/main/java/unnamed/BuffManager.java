/*
 * Manages timed status effects for both sides of a battle. It builds Buff objects from skill table
 * data, attaches them to a Monster or an EventRing, keeps stat changes in step, counts them down
 * each round and draws their icons. Each unit keeps its buffs in a plain array that is replaced by
 * a copy one element longer or shorter on every add or remove. Each Buff stores the stat deltas it
 * last applied, so they can be subtracted before new ones are computed. The play and on/paint
 * methods read and advance cursors held on the Battle object (unitIndex, monsterIndex, buffIndex),
 * drive Session.animation, apply damage at fixed animation states and call battle.proceed to move
 * the scene forward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every instance method reads and writes the fighters, cursors, skill type and event context of
 * the battle given to the constructor.
 */
public final class BuffManager {

	/**
	 * Icon strips indexed by buff type 0 to 4. Each strip holds 15-pixel-wide frames indexed by
	 * slot, and the draw methods pick one out with a clip. The array is static, so every
	 * constructor call reloads it and all instances share it.
	 */
	public static Image[] buffImages = new Image[5];

	/**
	 * Holds the type 0 count of whichever unit rebuildBuffCount last ran on. It is one value for
	 * all units.
	 */
	public int buffCount = 0;

	public Battle battle = null;

	public BuffManager(Battle battle) {
		this.battle = battle;
		// Loads buffer0 to buffer4. Buff types outside 0 to 4 have no icon.
		for (int i = 0; i < 5; i++) {
			buffImages[i] = DrawUtil.loadImage("/animationFile/fight/buffer" + i + ".png");
		}
	}

	/**
	 * Power is a caster stat times column 6 of the skill row, divided by 100. For types 0, 1, 2
	 * and 4 the caster stat is Battle.rings[Session.casterIndex].levels[5], and for type 3 it is
	 * the current monster's magicAttack. Example: levels[5] 120 and column 6 of 50 give 120*50/100
	 * = 60. Column 2 of the same row is passed as the third constructor argument. Types outside 0
	 * to 4 return null.
	 */
	private Buff newMonsterBuffObject(int buffType, int slot, int skillId, int skillLevel) {
		Buff buffD = null;
		int attack;
		switch (buffType) {
			case 0:
				attack = Battle.rings[Session.casterIndex].levels[5] * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buffD = new Buff_DamageHit(buffType, attack, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 1:
				attack = Battle.rings[Session.casterIndex].levels[5] * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buffD = new Buff_Stun(buffType, attack, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 2:
				attack = Battle.rings[Session.casterIndex].levels[5] * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buffD = new Buff_Heal(buffType, attack, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 3:
				attack = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buffD = new Buff_StatMod(buffType, attack, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 4:
				attack = Battle.rings[Session.casterIndex].levels[5] * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buffD = new Buff_BadStatus(buffType, attack, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
		}
		return buffD;
	}

	/**
	 * Every type scales from the magicAttack of battle.fighters[battle.monsterIndex], so
	 * monsterIndex must point at a Monster when this is called. Example: magicAttack 80 and column
	 * 6 of 25 give 20.
	 */
	private Buff newPlayerBuffObject(int buffType, int slot, int skillId, int skillLevel) {
		Buff buf = null;
		int damage;
		switch (buffType) {
			case 0:
				damage = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buf = new Buff_DamageHit(buffType, damage, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 1:
				damage = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buf = new Buff_Stun(buffType, damage, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 2:
				damage = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buf = new Buff_Heal(buffType, damage, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 3:
				damage = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buf = new Buff_StatMod(buffType, damage, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
			case 4:
				damage = ((Monster) battle.fighters[battle.monsterIndex]).stats.magicAttack * SkillData.skills[SkillData.indexMap[skillId][0]][6] / 100;
				buf = new Buff_BadStatus(buffType, damage, SkillData.skills[SkillData.indexMap[skillId][0]][2], slot, skillId, skillLevel);
				break;
		}
		return buf;
	}

	/**
	 * The new Buff is built before the duplicate check, so it is discarded when an existing buff
	 * is refreshed instead.
	 */
	public void addMonsterBuff(Monster monster, int buffType, int slot, int skillId, int skillLevel) {
		Buff buff = newMonsterBuffObject(buffType, slot, skillId, skillLevel);
		boolean added = false;
		if (monster.buffs == null) {
			// The first buff gets a one-element array.
			monster.buffs = new Buff[1];
			monster.buffs[0] = buff;
		} else {
			// A repeated stat buff of the same slot only refreshes its duration
			if (buffType == 3) {
				// Only type 3 is checked for a duplicate. A refresh resets turns to duration but
				// leaves the stat deltas as they are, which is why added skips the recompute at
				// the end.
				for (int k = 0; k < monster.buffs.length; k++) {
					if (monster.buffs[k].type == buffType && monster.buffs[k].slot == slot) {
						monster.buffs[k].turns = monster.buffs[k].duration;
						added = true;
						break;
					}
				}
			}
			if (!added) {
				// Grows the array by one and appends, keeping insertion order. The play loops walk
				// buffs in this order.
				Buff newBuffList[] = new Buff[monster.buffs.length + 1];
				for (int k1 = 0; k1 < monster.buffs.length; k1++) {
					newBuffList[k1] = monster.buffs[k1];
				}
				newBuffList[newBuffList.length - 1] = buff;
				monster.buffs = newBuffList;
			}
		}
		// Stat buff in slot 5 removes damage, stun and bad status buffs
		if (buffType == 3 && slot == 5) {
			// removeMonsterBuff shrinks the array and shifts the next buff into index k2, so k2 is
			// stepped back to examine that index again. Each removal also recomputes the monster's
			// stats.
			for (int k2 = 0; k2 < monster.buffs.length; k2++) {
				if (monster.buffs[k2].type == 0 || monster.buffs[k2].type == 1 || monster.buffs[k2].type == 4) {
					removeMonsterBuff(monster, k2);
					k2--;
				}
			}
		}
		// A refresh keeps the existing deltas, so only a newly appended buff triggers a full
		// recompute.
		if (!added) {
			applyMonsterStatChanges(monster);
		}
	}

	/**
	 * Player counterpart of addMonsterBuff. Here type 4 refreshes instead of type 3, there is no
	 * slot 5 cleanup, and buffCount is rebuilt after every add.
	 */
	public void addPlayerBuff(EventRing playerBuf, int buffType, int slot, int skillId, int skillLevel) {
		Buff buff = newPlayerBuffObject(buffType, slot, skillId, skillLevel);
		boolean added = false;
		if (playerBuf.buffs == null) {
			playerBuf.buffs = new Buff[1];
			playerBuf.buffs[0] = buff;
		} else {
			// A type 4 buff of a type and slot already present only has its turns reset to
			// duration.
			if (buffType == 4) {
				for (int k = 0; k < playerBuf.buffs.length; k++) {
					if (playerBuf.buffs[k].type == buffType && playerBuf.buffs[k].slot == slot) {
						playerBuf.buffs[k].turns = playerBuf.buffs[k].duration;
						added = true;
						break;
					}
				}
			}
			if (!added) {
				Buff newBuffList[] = new Buff[playerBuf.buffs.length + 1];
				for (int k1 = 0; k1 < playerBuf.buffs.length; k1++) {
					newBuffList[k1] = playerBuf.buffs[k1];
				}
				newBuffList[newBuffList.length - 1] = buff;
				playerBuf.buffs = newBuffList;
			}
		}
		// Recounts after the array changes, so buffCount matches this unit.
		rebuildBuffCount(playerBuf);
		System.out.println("这个怪物的buff个数是" + playerBuf.buffs.length + "个");
		if (!added) {
			applyEventRingStatChanges(playerBuf);
		}
	}

	/**
	 * Counts the type 0 buffs on this unit only. The result goes into one shared field, so
	 * drawBuffs counts again for the unit it draws.
	 */
	private void rebuildBuffCount(EventRing playerBuf) {
		int count = 0;
		if (playerBuf.buffs != null) {
			for (int i = 0; i < playerBuf.buffs.length; i++) {
				if (playerBuf.buffs[i].type == 0) {
					count++;
				}
			}
		}
		buffCount = count;
	}

	// Undoes all previous buff deltas, then recomputes them from the current stats
	private static void applyMonsterStatChanges(Monster monster) {
		if (monster.buffs != null) {
			for (int k = 0; k < monster.buffs.length; k++) {
				// First pass: subtracts the delta each buff applied last time, then zeroes it.
				// After this pass the stats carry no buff changes.
				monster.stats.attack = monster.stats.attack - monster.buffs[k].statDeltas[0];
				monster.stats.defense = monster.stats.defense - monster.buffs[k].statDeltas[1];
				monster.stats.luck = monster.stats.luck - monster.buffs[k].statDeltas[2];
				monster.stats.speed = monster.stats.speed - monster.buffs[k].statDeltas[3];
				monster.stats.magicAttack = monster.stats.magicAttack - monster.buffs[k].statDeltas[4];
				monster.stats.magicDefense = monster.stats.magicDefense - monster.buffs[k].statDeltas[5];
				for (int i = 0; i < 6; i++) {
					monster.buffs[k].statDeltas[i] = 0;
				}
			}
			// Second pass: each delta is computed from the stats as restored above and added back.
			// Only type 3 in slots 0 and 5 changes anything.
			for (int k1 = 0; k1 < monster.buffs.length; k1++) {
				switch (monster.buffs[k1].type) {
					case 0:
					case 1:
					default:
						break;
					case 3:
						switch (monster.buffs[k1].slot) {
							case 0:
								// Example for slot 0: attack 50 at level 1 gives a delta of
								// 50*300/100 = 150, so attack becomes 200. magicAttack gains twice
								// itself, so 40 becomes 120.
								monster.buffs[k1].statDeltas[0] = (monster.stats.attack * (200 + 100 * monster.buffs[k1].level)) / 100;
								monster.buffs[k1].statDeltas[4] = (monster.stats.magicAttack * 200) / 100;
								System.out.println((200 + 100 * monster.buffs[k1].level) / 100 + "倍");
								monster.stats.attack = monster.stats.attack + monster.buffs[k1].statDeltas[0];
								System.out.println("攻击 = " + monster.stats.attack);
								monster.stats.magicAttack = monster.stats.magicAttack + monster.buffs[k1].statDeltas[4];
								System.out.println("魔攻 = " + monster.stats.magicAttack);
								break;
							case 5:
								// Slot 5 adds three times defense and magic defense, so a defense
								// of 30 becomes 120. Type 3 buffs in other slots get no deltas.
								monster.buffs[k1].statDeltas[1] = monster.stats.defense * 3;
								monster.buffs[k1].statDeltas[5] = monster.stats.magicDefense * 3;
								monster.stats.defense = monster.stats.defense + monster.buffs[k1].statDeltas[1];
								System.out.println("防御 = " + monster.stats.defense);
								monster.stats.magicDefense = monster.stats.magicDefense + monster.buffs[k1].statDeltas[5];
								System.out.println("魔防 = " + monster.stats.magicDefense);
								break;
						}
						break;
					case 2:
					case 4:
						break;
				}
			}
		}
	}

	// Undoes all previous buff deltas, then recomputes the defense reductions of bad status buffs
	private static void applyEventRingStatChanges(EventRing playerBuff) {
		if (playerBuff.buffs != null) {
			for (int k = 0; k < playerBuff.buffs.length; k++) {
				for (int i = 0; i < 6; i++) {
					// statDeltas[i] is undone on levels[i+1], covering levels 1 to 6.
					playerBuff.levels[i + 1] = playerBuff.levels[i + 1] - playerBuff.buffs[k].statDeltas[i];
				}

				for (int i1 = 0; i1 < 6; i1++) {
					playerBuff.buffs[k].statDeltas[i1] = 0;
				}

			}

			for (int k1 = 0; k1 < playerBuff.buffs.length; k1++) {
				switch (playerBuff.buffs[k1].type) {
					default:
						break;
					case 4:
						// Lowers levels[2] and levels[6] by the percentage
						// buffRatio[skillId][level]. Example: levels[2] 80 with a ratio of 25
						// gives a delta of -80*25/100 = -20, so the value becomes 60.
						playerBuff.buffs[k1].statDeltas[1] = (-playerBuff.levels[2] * SkillData.buffRatio[playerBuff.buffs[k1].skillId][playerBuff.buffs[k1].level]) / 100;
						playerBuff.buffs[k1].statDeltas[5] = (-playerBuff.levels[6] * SkillData.buffRatio[playerBuff.buffs[k1].skillId][playerBuff.buffs[k1].level]) / 100;
						playerBuff.levels[2] = playerBuff.levels[2] + playerBuff.buffs[k1].statDeltas[1];
						playerBuff.levels[6] = playerBuff.levels[6] + playerBuff.buffs[k1].statDeltas[5];
						System.out.println("物防" + playerBuff.levels[2]);
						System.out.println("魔防" + playerBuff.levels[6]);
						break;
				}
			}


		}
	}

	/**
	 * The removed buff's own deltas are subtracted first, because the recompute that follows only
	 * undoes deltas of buffs still in the array. buffIndex must be in range. Removing the only
	 * buff sets buffs to null, so calling loops must recheck it.
	 */
	public final void removeMonsterBuff(Monster monster, int buffIndex) {
		monster.stats.attack = monster.stats.attack - monster.buffs[buffIndex].statDeltas[0];
		monster.stats.defense = monster.stats.defense - monster.buffs[buffIndex].statDeltas[1];
		monster.stats.luck = monster.stats.luck - monster.buffs[buffIndex].statDeltas[2];
		monster.stats.speed = monster.stats.speed - monster.buffs[buffIndex].statDeltas[3];
		monster.stats.magicAttack = monster.stats.magicAttack - monster.buffs[buffIndex].statDeltas[4];
		monster.stats.magicDefense = monster.stats.magicDefense - monster.buffs[buffIndex].statDeltas[5];
		if (monster.buffs.length == 1) {
			monster.buffs = null;
		} else {
			int i = 0;
			// Copies every buff except buffIndex into an array one shorter, keeping order.
			Buff newBuffList[] = new Buff[monster.buffs.length - 1];
			for (int k = 0; k < monster.buffs.length; k++) {
				if (k != buffIndex) {
					newBuffList[i] = monster.buffs[k];
					i++;
				}
			}

			monster.buffs = newBuffList;
		}
		applyMonsterStatChanges(monster);
	}

	/**
	 * Undoes this buff's deltas on levels 1 to 6, with delta 2 taken from levels[4] and delta 3
	 * from levels[3]. It then shrinks the array, recomputes the bad status deltas and recounts
	 * type 0 buffs. buffIndex must be in range.
	 */
	public final void removePlayerBuff(EventRing playerBuff, int buffIndex) {
		playerBuff.levels[1] = playerBuff.levels[1] - playerBuff.buffs[buffIndex].statDeltas[0];
		playerBuff.levels[2] = playerBuff.levels[2] - playerBuff.buffs[buffIndex].statDeltas[1];
		playerBuff.levels[4] = playerBuff.levels[4] - playerBuff.buffs[buffIndex].statDeltas[2];
		playerBuff.levels[3] = playerBuff.levels[3] - playerBuff.buffs[buffIndex].statDeltas[3];
		playerBuff.levels[5] = playerBuff.levels[5] - playerBuff.buffs[buffIndex].statDeltas[4];
		playerBuff.levels[6] = playerBuff.levels[6] - playerBuff.buffs[buffIndex].statDeltas[5];
		if (playerBuff.buffs.length == 1) {
			playerBuff.buffs = null;
		} else {
			int i = 0;
			Buff newBuffList[] = new Buff[playerBuff.buffs.length - 1];
			for (int k = 0; k < playerBuff.buffs.length; k++) {
				if (k != buffIndex) {
					newBuffList[i] = playerBuff.buffs[k];
					i++;
				}
			}

			playerBuff.buffs = newBuffList;
		}
		applyEventRingStatChanges(playerBuff);
		rebuildBuffCount(playerBuff);
	}

	/**
	 * True as soon as any buff has type 1; false when there are no buffs.
	 */
	public static boolean hasMonsterStun(Monster monster) {
		if (monster.buffs == null) {
			return false;
		}
		boolean halted = false;
		for (int i = 0; i < monster.buffs.length; i++) {
			if (monster.buffs[i].type == 1) {
				halted = true;
				break;
			}
		}
		return halted;
	}

	/**
	 * Same check on a player unit: any type 1 buff counts, and a null array gives false.
	 */
	public static boolean hasPlayerStun(EventRing playerBuff) {
		if (playerBuff.buffs == null) {
			return false;
		}
		boolean halted = false;
		for (int i = 0; i < playerBuff.buffs.length; i++) {
			if (playerBuff.buffs[i].type == 1) {
				halted = true;
				break;
			}
		}
		return halted;
	}

	// Counts down the remaining turns of every buff and removes expired ones
	public final void countDownBuffs(EventRing rings[], Monster monsters[]) {
		for (int i = 0; i < rings.length; i++) {
			if (rings[i].alive) {
				for (int j = 0; rings[i].buffs != null && j < rings[i].buffs.length; j++) {
					// Clearing applied lets the play methods pick this buff up again in the next
					// round.
					rings[i].buffs[j].turns--;
					rings[i].buffs[j].applied = false;
					// Only a buff whose count reaches exactly 0 is removed. j is stepped back
					// because removal shifts the rest down. The loop condition rechecks buffs for
					// null because removing the last buff sets it to null.
					if (rings[i].buffs[j].turns == 0) {
						removePlayerBuff(rings[i], j);
						j--;
					}
				}

			}
		}

		for (int i1 = 0; i1 < monsters.length; i1++) {
			if (monsters[i1].alive) {
				// The same countdown and removal for monsters; dead monsters keep their counters
				// unchanged.
				for (int k = 0; monsters[i1].buffs != null && k < monsters[i1].buffs.length; k++) {
					monsters[i1].buffs[k].turns--;
					monsters[i1].buffs[k].applied = false;
					if (monsters[i1].buffs[k].turns == 0) {
						removeMonsterBuff(monsters[i1], k);
						k--;
					}
				}

			}
		}
	}

	/**
	 * Called repeatedly. Each call stops at the first buff with a nonzero amount that is not yet
	 * applied, plays its group and returns. The next call resumes at the same buffIndex, and that
	 * buff is now skipped because it is marked applied. Once unitIndex passes the last ring, this
	 * proceeds and resets unitIndex to 0; buffIndex is already 0 at that point.
	 */
	public final void playUnitBuffs(EventRing rings[], int nextScene) {
		do {
			if (battle.unitIndex >= rings.length) {
				break;
			}
			if (rings[battle.unitIndex].alive && rings[battle.unitIndex].buffs != null) {
				do {
					if (battle.buffIndex >= rings[battle.unitIndex].buffs.length) {
						break;
					}
					if (rings[battle.unitIndex].buffs[battle.buffIndex].amount() != 0 && !rings[battle.unitIndex].buffs[battle.buffIndex].applied) {
						int type = rings[battle.unitIndex].buffs[battle.buffIndex].type;
						int slot = rings[battle.unitIndex].buffs[battle.buffIndex].slot;
						battle.selectSkill(rings[battle.unitIndex].buffs[battle.buffIndex].skillId);
						// damage is cleared before summing, because it must hold only this group's
						// total.
						rings[battle.unitIndex].damage = 0;
						battle.skillType = SkillData.indexMap[rings[battle.unitIndex].buffs[battle.buffIndex].skillId][0];
						// Sum the amounts of all buffs of the same kind and mark them applied
						for (int k = 0; k < rings[battle.unitIndex].buffs.length; k++) {
							if (rings[battle.unitIndex].buffs[k].type == type && rings[battle.unitIndex].buffs[k].slot == slot) {
								rings[battle.unitIndex].buffs[k].applied = true;
								// damage collects the group total, which onDamageShow later
								// subtracts from levels[0].
								rings[battle.unitIndex].damage += rings[battle.unitIndex].buffs[k].amount();
							}
						}

						// Only skill type 3 switches the animation here, to animation 1.
						switch (battle.skillType) {
							case 3:
								Session.animation.setAnimation(1);
								break;
						}
						// Events 28 and 34 are posted on either side of the scene change.
						Battle.postEvent(28, battle.eventContext);
						battle.proceed(nextScene);
						Battle.postEventAlt(34, battle.eventContext);
						return;
					}
					battle.buffIndex++;
				} while (true);
			}
			// buffIndex is reset before moving on, so each unit is scanned from its first buff.
			battle.buffIndex = 0;
			battle.unitIndex++;
		} while (true);
		battle.proceed(nextScene);
		battle.unitIndex = 0;
	}

	/**
	 * Monster counterpart of playUnitBuffs, driven by battle.monsterIndex. The summed amount goes
	 * into damage, which onDamageMonster passes to takeDamage.
	 */
	public final void playMonsterBuffs(Monster monsters[], int scene) {
		do {
			if (battle.monsterIndex >= monsters.length) {
				break;
			}
			if (monsters[battle.monsterIndex].alive && monsters[battle.monsterIndex].buffs != null) {
				do {
					if (battle.buffIndex >= monsters[battle.monsterIndex].buffs.length) {
						break;
					}
					// Buffs with a zero amount, or already summed into a group this round, are
					// passed over.
					if (monsters[battle.monsterIndex].buffs[battle.buffIndex].amount() != 0 && !monsters[battle.monsterIndex].buffs[battle.buffIndex].applied) {
						int type = monsters[battle.monsterIndex].buffs[battle.buffIndex].type;
						int slot = monsters[battle.monsterIndex].buffs[battle.buffIndex].slot;
						monsters[battle.monsterIndex].damage = 0;
						battle.selectSkill(monsters[battle.monsterIndex].buffs[battle.buffIndex].skillId);
						battle.skillType = SkillData.indexMap[monsters[battle.monsterIndex].buffs[battle.buffIndex].skillId][0];
						// Sum the amounts of all buffs of the same kind and mark them applied
						for (int k = 0; k < monsters[battle.monsterIndex].buffs.length; k++) {
							if (monsters[battle.monsterIndex].buffs[k].type == type && monsters[battle.monsterIndex].buffs[k].slot == slot) {
								monsters[battle.monsterIndex].buffs[k].applied = true;
								monsters[battle.monsterIndex].damage += monsters[battle.monsterIndex].buffs[k].amount();
							}
						}

						// Skill types 0 and 12 use animation 2, type 2 uses animation 1, and other
						// types keep the current one.
						switch (battle.skillType) {
							case 0:
							case 12:
								Session.animation.setAnimation(2);
								break;
							case 2:
								Session.animation.setAnimation(1);
								break;
						}
						// Events 29 and 35 are posted on either side of the scene change, as in
						// playUnitBuffs.
						Battle.postEvent(29, battle.eventContext);
						battle.proceed(scene);
						Battle.postEventAlt(35, battle.eventContext);
						return;
					}
					battle.buffIndex++;
				} while (true);
			}
			battle.buffIndex = 0;
			battle.monsterIndex++;
		} while (true);
		battle.proceed(scene);
		battle.monsterIndex = 0;
	}

	/**
	 * Several buffs with the same type and slot show as a single icon, because the shown grid
	 * removes duplicates. Type must be below 5 and slot below 7. Icons are laid out left to right
	 * in type-then-slot order, 15 pixels apart and 75 pixels above the monster's bottom edge.
	 */
	public static void drawMonsterBuffs(Monster monster, Graphics g) {
		if (monster.buffs == null) {
			return;
		}
		boolean shown[][] = new boolean[5][7];
		for (int j = 0; j < monster.buffs.length; j++) {
			shown[monster.buffs[j].type][monster.buffs[j].slot] = true;
		}
		int count = 0;
		for (int i = 0; i < shown.length; i++) {
			for (int k = 0; k < shown[i].length; k++) {
				if (shown[i][k]) {
					// The clip window moves with count while the image is shifted left by k*15, so
					// frame k of strip i shows through. Example: type 3 slot 5 as the third icon
					// (count 2) clips from x-22+30 and draws from x-22-75+30, so strip pixels 75
					// to 89 appear.
					g.setClip((monster.x - 22) + count * 15, (monster.y + monster.height) - 75, 15, 15);
					g.drawImage(buffImages[i], (monster.x - 22) - k * 15 + count * 15, (monster.y + monster.height) - 75, 0);
					count++;
				}
			}
		}
	}

	/**
	 * Uses the same layout as drawMonsterBuffs, placed 22 pixels above y minus levels[9]. It is an
	 * instance method because it needs battle.images and buffCount.
	 */
	public final void drawBuffs(EventRing playerBuf, Graphics g) {
		if (playerBuf.buffs == null) {
			return;
		}
		boolean shown[][] = new boolean[5][7];
		for (int j = 0; j < playerBuf.buffs.length; j++) {
			shown[playerBuf.buffs[j].type][playerBuf.buffs[j].slot] = true;
		}
		int count = 0;
		for (int i = 0; i < shown.length; i++) {
			for (int k = 0; k < shown[i].length; k++) {
				if (shown[i][k]) {
					g.setClip((playerBuf.x - 22) + count * 15, (playerBuf.y - playerBuf.levels[9]) - 22, 15, 15);
					g.drawImage(buffImages[i], (playerBuf.x - 22) - k * 15 + count * 15, (playerBuf.y - playerBuf.levels[9]) - 22, 0);
					if (i == 0 && k == 0) {
						// Drawn over the icon for type 0 slot 0: this unit's count of type 0 buffs.
						rebuildBuffCount(playerBuf);
						// The number is sized by digitCount and drawn with the digit image
						// battle.images[23], just to the right of the icon's left edge.
						DrawUtil.drawNumber(g, battle.images[23], (playerBuf.x - 7) + count * 15, (playerBuf.y - playerBuf.levels[9]) - 23, 5, 7, DrawUtil.digitCount(buffCount), buffCount, 4);
					}
					count++;
				}
			}
		}
	}

	/**
	 * Skill 16 puts fighter 2 into action 0 if it is idle. When the animation finishes, it is
	 * disposed and cleared, event 23 is posted and the scene proceeds. While the animation is in
	 * state 1, an effect plays on the acting ring for skill types 0, 3 and 4, or on every alive
	 * in-battle ring for types 1, 5 and 7. Other types play no effect here.
	 */
	public final void onPreAttack(int nextScene) {
		if (Session.skillIndex == 16 && battle.fighters[2].isIdle()) {
			battle.fighters[2].setAction(0);
		}
		if (Session.animation.isFinished()) {
			if (Session.animation != null) {
				Session.animation.dispose();
				Session.animation = null;
			}
			Battle.postEvent(23, battle.eventContext);
			battle.proceed(nextScene);
			return;
		}
		if (Session.animation.state == 1) {
			switch (battle.skillType) {
				case 0:
				case 3:
				case 4:
					battle.effects.play(Battle.rings[battle.unitIndex], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][0], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][4], Session.skillIndex, battle.attackerId);
					break;
				case 1:
				case 5:
				case 7:
					for (int k = 0; k < Battle.rings.length; k++) {
						if (Battle.rings[k].alive && Battle.rings[k].inBattle) {
							battle.effects.play(Battle.rings[k], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][0], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][4], Session.skillIndex, battle.attackerId);
						}
					}

					break;
			}
		}
	}

	/**
	 * Types 0, 3 and 4 draw 20 pixels above the acting ring. Types 1, 2, 5, 6, 7 and 8 draw on
	 * every alive in-battle ring. Other types draw nothing.
	 */
	public final void paintPreAttack(Graphics g) {
		switch (battle.skillType) {
			case 0:
			case 3:
			case 4:
				Session.animation.draw(g, Battle.rings[battle.unitIndex].x, Battle.rings[battle.unitIndex].y - 20);
				break;
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
				for (int l = 0; l < Battle.rings.length; l++) {
					if (Battle.rings[l].alive && Battle.rings[l].inBattle) {
						Session.animation.draw(g, Battle.rings[l].x, Battle.rings[l].y);
					}
				}

				break;
		}
	}

	/**
	 * Works like onPreAttack but aims at battle.fighters: type 2 plays on targetIndex, and type 6
	 * plays on every alive in-battle fighter unless skipAll is set. On finish it clears skipAll,
	 * which onDamageMonster sets, before proceeding.
	 */
	public final void onRunAttack(int nextScene) {
		if (Session.skillIndex == 16 && battle.fighters[2].isIdle()) {
			battle.fighters[2].setAction(0);
		}
		if (Session.animation.isFinished()) {
			if (Session.animation != null) {
				Session.animation.dispose();
				Session.animation = null;
			}
			battle.skipAll = false;
			battle.proceed(nextScene);
			return;
		}
		if (Session.animation.state == 1) {
			switch (battle.skillType) {
				case 2:
					battle.effects.play(battle.fighters[battle.targetIndex], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][0], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][4], Session.skillIndex, battle.attackerId);
					break;
				case 6:
					for (int k = 0; k < battle.fighters.length; k++) {
						if (battle.fighters[k].alive && battle.fighters[k].inBattle && !battle.skipAll) {
							battle.effects.play(battle.fighters[k], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][0], SkillData.skills[SkillData.indexMap[Session.skillIndex][0]][4], Session.skillIndex, battle.attackerId);
						}
					}

					break;
			}
		}
	}

	/**
	 * Single-target types draw on fighters[targetIndex]. Group types draw on every alive in-battle
	 * fighter, and draw nothing while skipAll is set.
	 */
	public final void paintRunAttack(Graphics g) {
		switch (battle.skillType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				Session.animation.draw(g, battle.fighters[battle.targetIndex].x, battle.fighters[battle.targetIndex].y);
				break;
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				for (int l = 0; l < battle.fighters.length; l++) {
					if (battle.fighters[l].alive && battle.fighters[l].inBattle && !battle.skipAll) {
						Session.animation.draw(g, battle.fighters[l].x, battle.fighters[l].y);
					}
				}

				break;
		}
	}

	/**
	 * Applies the group total summed by playUnitBuffs to levels[0] once the animation ends.
	 * Example: levels[0] of 40 and damage of 55 leave -15, so the ring is marked dead, set to
	 * action 3 and event 31 is posted.
	 */
	public final void onDamageShow(int nextScene) {
		if (Session.animation.isFinished()) {
			Battle.rings[battle.unitIndex].levels[0] = Battle.rings[battle.unitIndex].levels[0] - Battle.rings[battle.unitIndex].damage;
			if (Battle.rings[battle.unitIndex].levels[0] <= 0) {
				Battle.rings[battle.unitIndex].alive = false;
				Battle.rings[battle.unitIndex].setAction(3);
				Battle.postEvent(31, battle.eventContext);
			}
			if (Session.animation != null) {
				Session.animation.dispose();
				Session.animation = null;
			}
			battle.proceed(nextScene);
			return;
		}
		// When the number appears depends on the skill type: animation state 2 for type 2, and
		// state 3 for types 3 and 7.
		switch (battle.skillType) {
			case 2:
				if (Session.animation.state == 2) {
					// addEntry receives the summed damage. Action 2 is set at that state and reset
					// to 0 at the later state.
					Battle.rings[battle.unitIndex].addEntry(Battle.rings[battle.unitIndex].damage);
					Battle.rings[battle.unitIndex].setAction(2);
				} else if (Session.animation.state == 4) {
					Battle.rings[battle.unitIndex].setAction(0);
				}
				break;
			case 3:
			case 7:
				if (Session.animation.state == 3) {
					Battle.rings[battle.unitIndex].addEntry(Battle.rings[battle.unitIndex].damage);
					Battle.rings[battle.unitIndex].setAction(2);
				} else if (Session.animation.state == 7) {
					Battle.rings[battle.unitIndex].setAction(0);
				}
				break;
		}
	}

	/**
	 * Draws 20 pixels above the acting ring, matching the offset used by paintPreAttack.
	 */
	public final void paintDamageShow(Graphics g) {
		Session.animation.draw(g, Battle.rings[battle.unitIndex].x, Battle.rings[battle.unitIndex].y - 20);
	}

	/**
	 * Monster counterpart of onDamageShow. Here the damage is passed to takeDamage on
	 * battle.fighters[monsterIndex], and the animation end also decides how the round continues.
	 */
	public final void onDamageMonster(int nextScene) {
		if (Session.animation.isFinished()) {
			// While monster buffs are left to play, the battle just moves on. Otherwise the round
			// ends here: it either finishes the battle or starts a new round. A first stage id of 999 is handled like
			// all enemies being defeated.
			if (!this.battle.fewerBuffsLeftThan(1)) {
				this.battle.proceed(nextScene);
			} else {
				// Battle.state is set to 1 on both the ending path and the new-round path.
				Battle.state = 1;
				if (Battle.allDefeated || Battle.stageIds[0] == 999) {
					// When Settings.flags[7] is nonzero, sound 6 plays, skipAll is set and the
					// scene proceeds instead of ending the battle.
					if (Settings.flags[7] != 0) {
						Audio.instance.play(6);
						this.battle.skipAll = true;
						this.battle.proceed(nextScene);
						return;
					} else {
						this.battle.endBattle();
						return;
					}
				} else {
					// Starts the next round: the turn timer is reset, allDefeated is set back to
					// true, event -1 is posted and the scene is switched to BATTLE through
					// GameData.
					this.battle.startRound();
					this.battle.turnTimer = 0;
					Battle.allDefeated = true;
					Battle.postEvent(-1, this.battle.eventContext);
					this.battle.proceed(nextScene);
					GameData.nextScene = GameScreen.BATTLE;
					GameData.sceneChanged = true;
				}
			}
		}
		// This switch also runs after the finished branch whenever that branch did not return.
		// Types 0 and 12 apply damage at state 5, and type 2 applies it at state 2. Each later
		// restores the monster's own actionIndex.
		switch (battle.skillType) {
			case 0:
			case 12:
				if (Session.animation.state == 5) {
					this.battle.fighters[this.battle.monsterIndex].takeDamage(this.battle.fighters[this.battle.monsterIndex].damage, this.battle);
					this.battle.fighters[this.battle.monsterIndex].setAction(2);
				} else if (Session.animation.state == 7) {
					this.battle.fighters[this.battle.monsterIndex].setAction(this.battle.fighters[this.battle.monsterIndex].actionIndex);
				}
				break;
			case 2:
				if (Session.animation.state == 2) {
					this.battle.fighters[this.battle.monsterIndex].takeDamage(this.battle.fighters[this.battle.monsterIndex].damage, this.battle);
					this.battle.fighters[this.battle.monsterIndex].setAction(2);
				} else if (Session.animation.state == 4) {
					this.battle.fighters[this.battle.monsterIndex].setAction(this.battle.fighters[this.battle.monsterIndex].actionIndex);
				}
				break;
		}
	}

	/**
	 * Draws at the monster's position with no vertical offset, unlike paintDamageShow.
	 */
	public final void paintDamageMonster(Graphics g) {
		Session.animation.draw(g, battle.fighters[battle.monsterIndex].x, battle.fighters[battle.monsterIndex].y);
	}

}
