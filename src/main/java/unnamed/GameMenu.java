/*
 * Runs a six-tab in-game menu (hero stats, equipment, items, skills, quests, system) on a 176 by
 * 204 panel, and holds the static inventory, quest lists and gold that other code reads and
 * changes. handleKey is a state machine over browsing, tab and subState: in the tab bar keys
 * switch or enter tabs, and inside a tab subState steps through lists, action choices and
 * confirmations. update scrolls the wrapped detail text in lines and, once tab is 10, releases the
 * icons and leaves the menu. paint reads the same fields and needs the icons that reset loads.
 * saveGame serialises the shared static state.
 */
package unnamed;

import controller.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu {
    /**
     * True while the tab bar has focus. handleKey then switches or enters tabs, and otherwise
     * sends keys to the open tab's handler. paint draws every hero card dimmed while this is true.
     */
    public boolean browsing = true;
    /**
     * Values 0 to 5 select a tab. Value 10 is an exit request: update releases the icons and
     * clears GameData.inMenu when it sees it. handleKey sets 10 from the tab bar or from entry 0
     * of the system tab.
     */
    public int tab = 0;
    /**
     * Step inside the current tab, where 0 means shown but not entered. Higher values mean
     * different things per tab; in tab 2, for example, 1 picks a list, 2 browses it, 3 chooses an
     * action and 4 confirms a sale.
     */
    public int subState = 0;
    /**
     * Hero the open tab shows or acts on. Every hero change wraps over GameData.heroes in both
     * directions, so it stays within 0 to length minus 1.
     */
    private int heroIndex = 0;
    /**
     * Cursor whose meaning depends on the tab: the row within the two-row equipment window (tab
     * 1), list 0 or 1 (tab 2), category 0 to 2 (tab 4), or menu entry 0 to 4 and then save slot 0
     * to 2 (tab 5).
     */
    private int slotIndex = 0;
    /**
     * Index of the first entry in a two-row window. The selected entry is pageOffset plus the row
     * cursor (rowIndex, or slotIndex in tab 1).
     */
    private int pageOffset = 0;
    /**
     * Row of the cursor inside the two-row window, kept at 0 or 1. Moving past row 1 advances
     * pageOffset instead of the row.
     */
    private int rowIndex = 0;
    /**
     * 0 selects leftAction and 1 selects rightAction in the item action choice; it toggles between
     * the two.
     */
    private int confirmIndex = 0;
    private String leftAction;
    private String rightAction;
    public static int itemTotal = 0;
    /**
     * Number of rows of inventory in use. Rows at this index and beyond may hold stale data left
     * by removals and are never read as items.
     */
    public static int itemCount = 0;
    /**
     * Rows of {item id, count}, both stored as bytes. addInventoryItem grows the table, and
     * removeInventoryAt shifts later rows up when a row empties.
     */
    public static byte[][] inventory = null;
    public static byte mainQuestCount = 0;
    public static byte[] mainQuestIds = new byte[0];
    public static byte[] sideQuestIds = new byte[0];
    public static byte[] achievementIds = new byte[0];
    public static byte sideQuestCount = 0;
    public static byte achievementCount = 0;
    /**
     * Scratch space for equipItem: the eight stat changes of one equip.
     */
    private int[] statBonus = new int[8];
    /**
     * The selected hero's skills followed by its extra skills, rebuilt by refreshSkillSlots
     * whenever the hero changes.
     */
    private int[] skillSlots;
    /**
     * Inventory row indexes of items whose type is not 100, in row order. It goes stale after any
     * inventory change, so handleKey rebuilds it after each use or sale.
     */
    private int[] equipSlots;
    /**
     * Inventory row indexes of type-100 items, in row order; it is rebuilt together with
     * equipSlots.
     */
    private int[] consumableSlots;
    /**
     * Counts update calls; useItem and releaseIcons reset it to zero.
     */
    public int tickCounter = 0;
    /**
     * A non-empty value is drawn as a popup over the panel, and the next key press does nothing
     * but clear it.
     */
    private String message = "";
    private String confirmText = "";
    /**
     * 65 slots, filled by loadIcons. Only the indexes listed there get an image.
     */
    private Image[] icons = null;
    /**
     * Reused by saveGame to build the date and time labels; it is cleared after each label and on
     * reset.
     */
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Enables the auto-scroll in update. Tabs set it when they show a detail text and clear it
     * when they back out.
     */
    private boolean scrolling = false;
    /**
     * Pixels the detail text is shifted up. Every painter subtracts it from each line's y
     * position.
     */
    private int scrollPos = 0;
    private int scrollStep = 1;
    /**
     * Height of the detail text clip in pixels; tabs set 40, 65 or 155 before showing their text.
     */
    private int textViewHeight = 0;
    /**
     * Drives the pauses at the top and bottom of the auto-scroll; see update.
     */
    private int scrollTimer = 0;
    /**
     * Lines of the current detail text, wrapped by DrawUtil.wrapText to a pixel width. Clearing it
     * blanks the detail panel.
     */
    private Vector lines = new Vector();
    /**
     * Indexed by hero index in paintHeroDetail, and by weapon type 0 to 2 in useItem's message.
     */
    private String[] heroNames = {"楚凌天", "悠雨", "白泽"};
    public static int[] palette = {14544622, 14013841, 12248662, 15896320,
                                   52479, 3735511, 16756224, 16711904,
                                   16711475, 16711680};
    /**
     * Money shown in the bottom bar. Selling adds to it, and the quit confirmation sets it to
     * zero.
     */
    public static int gold = 0;
    public static int playScore = 0;

    /**
     * Shows column 1 of the item's itemTexts row in the detail panel; the list painters draw
     * column 0 as the item name.
     */
    private void showItemDetail(int itemIndex, int width) {
        this.showText(GameData.itemTexts[itemIndex][1], width);
    }

    /**
     * Puts the scroll back to the top and restarts its pause before the new text shows. The lines
     * are cleared before wrapping because wrapText adds to the Vector given.
     */
    private void showText(String text, int width) {
        this.scrollTimer = 0;
        this.scrollStep = 1;
        this.scrollPos = 0;
        this.lines.removeAllElements();
        DrawUtil.wrapText(this.lines, text, width);
    }

    /**
     * Starts a fresh 10-row inventory with no items, and sets the item counters and mainQuestCount
     * to zero.
     */
    public static void resetInventory() {
        itemCount = 0;
        inventory = new byte[10][2];
        itemTotal = 0;
        mainQuestCount = 0;
    }

    /**
     * Prepares the menu for opening. Focus returns to the tab bar on tab 0 and the icon images are
     * reloaded; releaseIcons drops them when the menu closes, so this must run before the next
     * paint.
     */
    public final void reset() {
        this.tickCounter = 0;
        this.slotIndex = 0;
        this.subState = 0;
        this.loadIcons();
        this.browsing = true;
        this.tab = 0;
        this.lines.removeAllElements();
        this.textBuffer.delete(0, this.textBuffer.length());
    }

    /**
     * Only the ten listed indexes get an image, and the painters in this class only draw those
     * indexes. The return value is false in every case.
     */
    private boolean loadIcons() {
        this.icons = new Image[65];
        for (int i = 0; i < this.icons.length; i++) {
            switch (i) {
                case 2:
                case 4:
                case 6:
                case 13:
                case 14:
                case 26:
                case 34:
                case 36:
                case 61:
                case 62:
                    this.icons[i] = DrawUtil.loadImage("/gamemenu/" + i + ".png");
                    break;
                default:
                    this.icons[i] = null;
            }
        }
        return false;
    }

    public final void update() {
        // Auto-scroll runs only when the wrapped text is taller than the clip. For example, with
        // 100 pixels of text in a 40-pixel view the limit is 100 - 40 + 10 = 70. The timer counts
        // 20 calls at the top, then each call moves the text one pixel until it reaches 70, and
        // about 15 calls later it jumps back to the top.
        if (this.scrolling && this.lines.size() * DrawUtil.lineHeight > this.textViewHeight) {
            if (this.scrollTimer == 20) {
                this.scrollPos += this.scrollStep;
            }

            // The timer only advances at either end of the range. While scrolling, the timer stays
            // at 20, so the increment above fires on every call.
            if (this.scrollPos >= this.lines.size() * DrawUtil.lineHeight - this.textViewHeight + 10 ||
                this.scrollPos <= 0) {
                this.scrollTimer += this.scrollStep;
            }

            if (this.scrollTimer >= 35) {
                this.scrollPos = 0;
                this.scrollTimer = 0;
            }
        }

        // Tab 10 is the exit request. Freeing the icons here means reset must run before the menu
        // paints again.
        if (this.tab == 10) {
            this.releaseIcons();
            GameData.inMenu = false;
            GameData.menuCounter = 0;
        }

        // Wraps the counter back to zero before it can overflow.
        if (++this.tickCounter > 10000000) {
            this.tickCounter = 0;
        }
    }

    /**
     * Keys arrive as the negative codes handled below; any other code is ignored. The order of the
     * checks matters: an open message takes the first key, then the tab bar, then the open tab.
     */
    public final void handleKey(int key) {
        if (!this.message.equals("")) {
            this.message = "";
        } else if (this.browsing) {
            switch (key) {
                // Key -7 in the tab bar sets the exit request handled by update.
                case -7:
                    this.tab = 10;
                    break;
                // Keys -6, -5 and -2 enter the current tab. Each case sets up its cursor and first
                // detail text, and every case that does not return falls through to clear browsing
                // below.
                case -6:
                case -5:
                case -2:
                    switch (this.tab) {
                        case 0:
                            this.heroIndex = 0;
                            break;
                        case 1:
                            // The equipment view starts on hero 0, slot 0. An empty slot (-1)
                            // leaves the detail panel blank, and the text clip is 40 pixels tall
                            // here.
                            this.heroIndex = 0;
                            this.pageOffset = 0;
                            this.slotIndex = 0;
                            if (GameData.heroes[this.heroIndex].equipment[0] != -1) {
                                this.showItemDetail(GameData.heroes[this.heroIndex].equipment[0], 162);
                            }

                            this.scrolling = true;
                            this.textViewHeight = 40;
                            this.subState = 1;
                            break;
                        case 2:
                            // An empty inventory keeps focus on the tab bar and shows a message.
                            // Otherwise both index lists are built now because the item tab's
                            // handler and painter read them.
                            if (itemCount == 0) {
                                this.message = "没有任何物品";
                                return;
                            }

                            this.pageOffset = 0;
                            this.rowIndex = 0;
                            this.slotIndex = 0;
                            this.consumableSlots = consumableSlotIndexes();
                            this.equipSlots = equipmentSlotIndexes();
                            this.subState = 1;
                            break;
                        case 3:
                            this.rowIndex = 0;
                            // Shows the first skill of the current hero. skillSlots is ready for
                            // the painter because refreshSkillSlots runs whenever -4 or -3 lands
                            // on tab 3.
                            this.showText(SkillData.skillTexts[GameData.heroes[this.heroIndex].skills[0]][1], 162);
                            this.scrolling = true;
                            this.textViewHeight = 65;
                            this.subState = 1;
                            break;
                        case 4:
                            // The quest tab opens only when mainQuestIds has entries. Its first
                            // category is later opened without a check of its own.
                            if (mainQuestCount == 0) {
                                this.message = "暂时无任务";
                                return;
                            }

                            this.slotIndex = 0;
                            this.subState = 1;
                            // Opening the quest tab clears both update flags that addMainQuest,
                            // addSideQuest and addAchievement set.
                            GameData.questUpdated = false;
                            GameData.achievementUpdated = false;
                            break;
                        case 5:
                            // The system tab opens with entry 0 selected.
                            this.slotIndex = 0;
                            this.subState = 1;
                    }

                    this.browsing = false;
                    break;
                // Key -4 steps to the next tab and -3 to the previous one, wrapping between 0 and
                // 5. The detail lines are dropped so the last tab's text does not show on the new
                // one.
                case -4:
                    this.subState = 0;
                    this.slotIndex = 0;
                    ++this.tab;
                    this.tab = this.tab > 5 ? 0 : this.tab;
                    this.lines.removeAllElements();
                    // The skill tab's painter reads skillSlots, so it is rebuilt for the current
                    // hero as soon as the tab becomes visible.
                    if (this.tab == 3) {
                        this.refreshSkillSlots();
                    }
                    break;
                case -3:
                    this.subState = 0;
                    this.slotIndex = 0;
                    --this.tab;
                    this.tab = this.tab < 0 ? 5 : this.tab;
                    this.lines.removeAllElements();
                    if (this.tab == 3) {
                        this.refreshSkillSlots();
                    }
            }
        } else {
            switch (this.tab) {
                // On the hero tab, -4 and -3 only change which hero is drawn on top and undimmed,
                // and -7 returns to the tab bar.
                case 0:
                    switch (key) {
                        case -7:
                            this.heroIndex = 0;
                            this.browsing = true;
                            break;
                        case -4:
                            // Wraps forward: with three heroes, 2 goes to 0. The line after wraps
                            // back, so 0 goes to 3 - 1 = 2.
                            this.heroIndex = this.heroIndex == GameData.heroes.length - 1 ? 0 : this.heroIndex + 1;
                            return;
                        case -3:
                            this.heroIndex = (this.heroIndex == 0 ? GameData.heroes.length : this.heroIndex) - 1;
                            return;
                    }

                    return;
                case 1:
                    switch (this.subState) {
                        case 1:
                            switch (key) {
                                // Backing out also stops the scroll and clears the text, so the
                                // tab bar shows no detail.
                                case -7:
                                    this.slotIndex = 0;
                                    this.pageOffset = 0;
                                    this.heroIndex = 0;
                                    this.subState = 0;
                                    this.scrollPos = 0;
                                    this.scrolling = false;
                                    this.lines.removeAllElements();
                                    this.browsing = true;
                                    break;
                                case -6:
                                case -5:
                                default:
                                    break;
                                // Changing hero keeps the same equipment slot and shows the new
                                // hero's item in it, or clears the text when that slot is empty.
                                case -4:
                                    this.heroIndex = this.heroIndex == GameData.heroes.length - 1 ? 0 : this.heroIndex + 1;
                                    if (GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex] == -1) {
                                        this.lines.removeAllElements();
                                        break;
                                    }

                                    this.showItemDetail(GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex], 162);
                                    return;
                                case -3:
                                    this.heroIndex = (this.heroIndex == 0 ? GameData.heroes.length : this.heroIndex) - 1;
                                    if (GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex] == -1) {
                                        this.lines.removeAllElements();
                                        break;
                                    }

                                    this.showItemDetail(GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex], 162);
                                    return;
                                // Moves down through the six slots (0 to 5) in a two-row window.
                                // For example, slotIndex 1 with pageOffset 2 selects slot 3; -2
                                // makes pageOffset 3, selecting slot 4. At slot 5 nothing moves.
                                case -2:
                                    if (this.slotIndex + this.pageOffset >= 5) {
                                        break;
                                    }

                                    // The cursor moves within the window until row 1, after which
                                    // the window itself scrolls.
                                    if (this.slotIndex == 1) {
                                        ++this.pageOffset;
                                    } else {
                                        ++this.slotIndex;
                                    }

                                    if (GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex] == -1) {
                                        this.lines.removeAllElements();
                                        break;
                                    }

                                    this.showItemDetail(GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex], 162);
                                    return;
                                // Mirror of -2: row 0 scrolls the window up, and slot 0 is the top
                                // limit.
                                case -1:
                                    if (this.slotIndex + this.pageOffset <= 0) {
                                        break;
                                    }

                                    if (this.slotIndex == 0) {
                                        --this.pageOffset;
                                    } else {
                                        --this.slotIndex;
                                    }

                                    if (GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex] == -1) {
                                        this.lines.removeAllElements();
                                        break;
                                    }

                                    this.showItemDetail(GameData.heroes[this.heroIndex].equipment[this.pageOffset + this.slotIndex], 162);
                                    return;
                            }
                            break;
                        default:
                            return;
                    }

                    return;
                case 2:
                    if (this.subState == 1) {
                        switch (key) {
                            // Key -7 returns from the list choice to the tab bar.
                            case -7:
                                this.subState = 0;
                                this.browsing = true;
                                break;
                            case -6:
                            case -5:
                                // Opens the chosen list only when it has entries, showing the
                                // first entry's description in a 65-pixel clip; an empty list
                                // shows a message instead.
                                if ((this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length > 0) {
                                    this.textViewHeight = 65;
                                    this.scrolling = true;
                                    this.pageOffset = 0;
                                    this.rowIndex = 0;
                                    this.showItemDetail(inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]][0], 162);
                                    this.subState = 2;
                                } else {
                                    this.message = "无物品";
                                }
                                break;
                            case -4:
                                // The hero chosen here is the target when an item is used or
                                // equipped later.
                                this.heroIndex = this.heroIndex == GameData.heroes.length - 1 ? 0 : this.heroIndex + 1;
                                return;
                            case -3:
                                this.heroIndex = (this.heroIndex == 0 ? GameData.heroes.length : this.heroIndex) - 1;
                                return;
                            case -2:
                            case -1:
                                // Keys -2 and -1 both toggle between list 0 and list 1, then fall
                                // through to the return.
                                this.slotIndex = ++this.slotIndex % 2;
                            default:
                                return;
                        }
                    } else if (this.subState == 2) {
                        switch (key) {
                            case -7:
                                this.rowIndex = 0;
                                this.pageOffset = 0;
                                this.subState = 1;
                                this.scrolling = false;
                                this.lines.removeAllElements();
                                break;
                            case -6:
                            case -5:
                                // Opens the action choice for the selected entry. The left label
                                // depends on the list: 使用 for list 0 and 装备 for list 1; both offer
                                // 卖出 on the right.
                                if (this.rowIndex + this.pageOffset >= itemCount) {
                                    break;
                                }

                                this.subState = 3;
                                this.confirmIndex = 0;
                                if (this.slotIndex == 0) {
                                    this.leftAction = "使用";
                                    this.rightAction = "卖出";
                                    return;
                                }

                                this.leftAction = "装备";
                                this.rightAction = "卖出";
                                return;
                            case -4:
                                this.heroIndex = this.heroIndex == GameData.heroes.length - 1 ? 0 : this.heroIndex + 1;
                                return;
                            case -3:
                                this.heroIndex = (this.heroIndex == 0 ? GameData.heroes.length : this.heroIndex) - 1;
                                return;
                            case -2:
                                // Same two-row paging as the equipment tab, bounded by the length
                                // of the current list. The description is shown again even when
                                // the cursor could not move.
                                if (itemCount == 0) {
                                    break;
                                }

                                if (this.rowIndex + this.pageOffset + 1 <
                                    (this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length) {
                                    ++this.rowIndex;
                                    if (this.rowIndex == 2) {
                                        --this.rowIndex;
                                        ++this.pageOffset;
                                    }
                                }

                                if (this.slotIndex == 0) {
                                    this.showItemDetail(inventory[this.consumableSlots[this.pageOffset + this.rowIndex]][0], 162);
                                    return;
                                }

                                this.showItemDetail(inventory[this.equipSlots[this.pageOffset + this.rowIndex]][0], 162);
                                return;
                            case -1:
                                if (itemCount == 0) {
                                    return;
                                }

                                // Moves up one entry; row 0 scrolls the window, and entry 0 is the
                                // top limit.
                                if (this.rowIndex + this.pageOffset - 1 >= 0) {
                                    --this.rowIndex;
                                    if (this.rowIndex < 0) {
                                        ++this.rowIndex;
                                        --this.pageOffset;
                                    }
                                }

                                if (this.slotIndex == 0) {
                                    this.showItemDetail(inventory[this.consumableSlots[this.pageOffset + this.rowIndex]][0], 162);
                                    return;
                                }

                                this.showItemDetail(inventory[this.equipSlots[this.pageOffset + this.rowIndex]][0], 162);
                                return;
                        }
                    } else if (this.subState == 3) {
                        switch (key) {
                            case -7:
                                // Key -7 closes the action choice and returns to the list.
                                this.subState = 2;
                                return;
                            case -6:
                            case -5:
                                switch (this.confirmIndex) {
                                    case 0:
                                        // useItem returns true when the inventory changed. The
                                        // lists are rebuilt because rows may have shifted or gone,
                                        // and a cursor now past the end is pulled back. For
                                        // example, a list of 3 at pageOffset 1, rowIndex 1 (entry
                                        // 2) that loses a row becomes rowIndex 0, entry 1.
                                        if (this.useItem((this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset], this.heroIndex)) {
                                            this.consumableSlots = consumableSlotIndexes();
                                            this.equipSlots = equipmentSlotIndexes();
                                            if (this.rowIndex + this.pageOffset >=
                                                (this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length) {
                                                --this.rowIndex;
                                                if (this.rowIndex < 0) {
                                                    this.rowIndex = 0;
                                                    if (this.pageOffset != 0) {
                                                        --this.pageOffset;
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        // Items in list 1 cannot be sold; items in list 0 go on to
                                        // the sale confirmation in subState 4.
                                        if (this.slotIndex == 1) {
                                            this.message = "无法卖出";
                                            return;
                                        }

                                        this.subState = 4;
                                        return;
                                }

                                // Reached after a use attempt, whether it succeeded or not. The
                                // lists are rebuilt, and an emptied list sends focus back to the
                                // list choice instead of showing a row that no longer exists.
                                this.consumableSlots = consumableSlotIndexes();
                                this.equipSlots = equipmentSlotIndexes();
                                if ((this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length == 0) {
                                    this.subState = 1;
                                    return;
                                }

                                this.subState = 2;
                                this.showItemDetail(inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]][0], 162);
                                break;
                            case -2:
                            case -1:
                                // Keys -2 and -1 both toggle between the two actions.
                                this.confirmIndex = ++this.confirmIndex % 2;
                                return;
                        }

                        return;
                    } else if (this.subState == 4) {
                        switch (key) {
                            case -7:
                                // Key -7 cancels the sale; only -6 confirms it, and other keys are
                                // ignored.
                                this.subState = 2;
                                return;
                            case -6:
                                // The item id is read before the row is changed, because removing
                                // the last unit shifts later rows into this index.
                                byte id = inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]][0];
                                // selling returns half of the item's price
                                gold += GameData.itemData[id][1] / 2;
                                // Each confirmation sells one unit. With a price of 25, for
                                // example, the sale adds 12 gold, since integer division drops the
                                // remainder. The cursor is then adjusted as after a use.
                                removeInventoryAt((this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]);
                                this.consumableSlots = consumableSlotIndexes();
                                this.equipSlots = equipmentSlotIndexes();
                                if (this.rowIndex + this.pageOffset >=
                                    (this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length) {
                                    --this.rowIndex;
                                    if (this.rowIndex < 0) {
                                        this.rowIndex = 0;
                                        if (this.pageOffset != 0) {
                                            --this.pageOffset;
                                        }
                                    }
                                }

                                // When the last item of the list has been sold, focus returns to
                                // the list choice.
                                if ((this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length == 0) {
                                    this.subState = 1;
                                    return;
                                }

                                this.subState = 2;
                                this.showItemDetail(inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]][0], 162);
                                break;
                        }

                        return;
                    }
                    break;
                case 3:
                    if (this.subState == 1) {
                        switch (key) {
                            // Key -7 leaves the skill list, resetting the hero and cursor so the
                            // next entry starts at the top.
                            case -7:
                                this.heroIndex = 0;
                                this.rowIndex = 0;
                                this.pageOffset = 0;
                                this.subState = 0;
                                this.scrolling = false;
                                this.lines.removeAllElements();
                                this.browsing = true;
                                break;
                            case -6:
                            case -5:
                            default:
                                break;
                            case -4:
                                // A new hero has a different skill list, so the cursor goes back
                                // to the first entry and skillSlots is rebuilt before it is
                                // indexed.
                                this.heroIndex = this.heroIndex == GameData.heroes.length - 1 ? 0 : this.heroIndex + 1;
                                this.rowIndex = 0;
                                this.pageOffset = 0;
                                this.refreshSkillSlots();
                                // The detail text is SkillData.describeSkill at the hero's current
                                // level, followed by the upgrade hint for that skill.
                                this.showText(SkillData.describeSkill(this.skillSlots[this.rowIndex + this.pageOffset], GameData.heroes[this.heroIndex].skillLevel(this.skillSlots[this.rowIndex + this.pageOffset])) + this.upgradeHint(this.skillSlots[this.rowIndex + this.pageOffset]), 162);
                                break;
                            case -3:
                                this.heroIndex = (this.heroIndex == 0 ? GameData.heroes.length : this.heroIndex) - 1;
                                this.rowIndex = 0;
                                this.pageOffset = 0;
                                this.refreshSkillSlots();
                                this.showText(SkillData.describeSkill(this.skillSlots[this.rowIndex + this.pageOffset], GameData.heroes[this.heroIndex].skillLevel(this.skillSlots[this.rowIndex + this.pageOffset])) + this.upgradeHint(this.skillSlots[this.rowIndex + this.pageOffset]), 162);
                                break;
                            case -2:
                                // Same two-row paging, bounded by skillSlots.length; the text is
                                // shown again even at the end.
                                if (this.rowIndex + this.pageOffset + 1 < this.skillSlots.length) {
                                    ++this.rowIndex;
                                    if (this.rowIndex == 2) {
                                        --this.rowIndex;
                                        ++this.pageOffset;
                                    }
                                }

                                this.showText(SkillData.describeSkill(this.skillSlots[this.rowIndex + this.pageOffset], GameData.heroes[this.heroIndex].skillLevel(this.skillSlots[this.rowIndex + this.pageOffset])) + this.upgradeHint(this.skillSlots[this.rowIndex + this.pageOffset]), 162);
                                break;
                            case -1:
                                // Moves up; when row 0 is already at the top of the window,
                                // pageOffset is clamped at 0, so the first entry stays selected.
                                --this.rowIndex;
                                if (this.rowIndex < 0) {
                                    ++this.rowIndex;
                                    --this.pageOffset;
                                    if (this.pageOffset < 0) {
                                        this.pageOffset = 0;
                                    }
                                }

                                this.showText(SkillData.describeSkill(this.skillSlots[this.rowIndex + this.pageOffset], GameData.heroes[this.heroIndex].skillLevel(this.skillSlots[this.rowIndex + this.pageOffset])) + this.upgradeHint(this.skillSlots[this.rowIndex + this.pageOffset]), 162);
                        }
                    }
                    break;
                case 4:
                    int textStart;
                    switch (this.subState) {
                        case 1:
                            switch (key) {
                                // Key -7 leaves the quest categories and resets every cursor used
                                // by the quest list.
                                case -7:
                                    this.subState = 0;
                                    this.scrolling = false;
                                    this.lines.removeAllElements();
                                    this.browsing = true;
                                    this.rowIndex = 0;
                                    this.pageOffset = 0;
                                    this.slotIndex = 0;
                                    break;
                                case -6:
                                case -5:
                                    // Category 0 lists mainQuestIds, 1 sideQuestIds and 2
                                    // achievementIds. Only 1 and 2 are checked here; entry to the
                                    // tab already required mainQuestIds entries.
                                    switch (this.slotIndex) {
                                        case 0:
                                        default:
                                            break;
                                        case 1:
                                            if (sideQuestCount == 0) {
                                                this.message = "暂无支线任务";
                                                return;
                                            }
                                            break;
                                        case 2:
                                            if (achievementCount == 0) {
                                                this.message = "暂无游戏成就";
                                                return;
                                            }
                                    }

                                    // A category that passes the checks opens with its first
                                    // entry's text in a 65-pixel clip.
                                    this.scrolling = true;
                                    this.textViewHeight = 65;
                                    this.subState = 2;
                                    this.rowIndex = 0;
                                    this.pageOffset = 0;
                                    // entries are "title：text"; only the text after the colon is shown here
                                    switch (this.slotIndex) {
                                        case 0:
                                            // If an entry has no full-width colon, indexOf returns
                                            // -1 and textStart becomes 0, so the whole string is
                                            // shown.
                                            textStart = 1 + GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                            break;
                                        case 1:
                                            textStart = 1 + GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                            break;
                                        case 2:
                                            textStart = 1 + GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                    }
                                    break;
                                case -4:
                                case -3:
                                case 0:
                                default:
                                    break;
                                case -2:
                                    // Key -2 cycles the category 0, 1, 2, 0; key -1 cycles the
                                    // other way.
                                    this.slotIndex = ++this.slotIndex % 3;
                                    break;
                                case -1:
                                    this.slotIndex = this.slotIndex == 0 ? 2 : --this.slotIndex;
                            }
                            break;
                        case 2:
                            // Holds the entry count of the current category, so paging stops at
                            // that category's last entry.
                            byte count = 0;
                            switch (key) {
                                case -7:
                                    // Key -7 returns from a quest list to the category choice.
                                    this.subState = 1;
                                    this.scrolling = false;
                                    this.lines.removeAllElements();
                                    this.rowIndex = 0;
                                    this.pageOffset = 0;
                                    break;
                                case -6:
                                case -5:
                                default:
                                    break;
                                case -2:
                                    switch (this.slotIndex) {
                                        case 0:
                                            count = mainQuestCount;
                                            break;
                                        case 1:
                                            count = sideQuestCount;
                                            break;
                                        case 2:
                                            count = achievementCount;
                                    }

                                    // Moves only when another entry exists. With 3 entries at
                                    // rowIndex 1 and pageOffset 0, -2 gives pageOffset 1 and entry
                                    // 2; pressing it again does nothing.
                                    if (this.rowIndex + this.pageOffset + 1 < count) {
                                        ++this.rowIndex;
                                        if (this.rowIndex == 2) {
                                            --this.rowIndex;
                                            ++this.pageOffset;
                                        }

                                        switch (this.slotIndex) {
                                            case 0:
                                                textStart = 1 + GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                                this.showText(GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                                break;
                                            case 1:
                                                textStart = 1 + GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                                this.showText(GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                                break;
                                            case 2:
                                                textStart = 1 + GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                                this.showText(GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                        }
                                    }
                                    break;
                                case -1:
                                    // Moves up with the same clamp at the top, then shows the
                                    // entry's text again.
                                    --this.rowIndex;
                                    if (this.rowIndex < 0) {
                                        ++this.rowIndex;
                                        --this.pageOffset;
                                        if (this.pageOffset < 0) {
                                            this.pageOffset = 0;
                                        }
                                    }

                                    switch (this.slotIndex) {
                                        case 0:
                                            textStart = 1 + GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[mainQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                            break;
                                        case 1:
                                            textStart = 1 + GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[sideQuestIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                            break;
                                        case 2:
                                            textStart = 1 + GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].indexOf("：");
                                            this.showText(GameData.questTexts[achievementIds[this.rowIndex + this.pageOffset]].substring(textStart), 162);
                                    }
                            }
                    }
                    break;
                case 5:
                    switch (this.subState) {
                        case 1:
                            switch (key) {
                                case -7:
                                    // Key -7 leaves the system menu for the tab bar.
                                    this.subState = 0;
                                    this.browsing = true;
                                    break;
                                case -6:
                                case -5:
                                    // Entry 0 requests the exit (tab 10), 1 opens the slot list in
                                    // subState 2, 2 opens it in subState 3, 3 shows the help text,
                                    // and 4 asks for the quit confirmation.
                                    switch (this.slotIndex) {
                                        case 0:
                                            this.tab = 10;
                                            return;
                                        case 1:
                                            this.slotIndex = 0;
                                            this.subState = 2;
                                            break;
                                        case 2:
                                            this.slotIndex = 0;
                                            this.subState = 3;
                                            break;
                                        case 3:
                                            this.scrollTimer = 0;
                                            this.scrollPos = 0;
                                            this.scrolling = true;
                                            // Each help line is wrapped separately into lines,
                                            // with a 155-pixel clip, so every source line starts a
                                            // new display line.
                                            this.textViewHeight = 155;
                                            this.lines.removeAllElements();
                                            for (int line = 0; line < ProgressData.helpLines.length; line++) {
                                                DrawUtil.wrapText(this.lines, ProgressData.helpLines[line], 162);
                                            }
                                            this.slotIndex = 0;
                                            this.subState = 4;
                                            break;
                                        case 4:
                                            this.subState = 5;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case -4:
                                case -3:
                                case 0:
                                default:
                                    break;
                                case -2:
                                    // Five entries, wrapping from 4 to 0 and from 0 to 4.
                                    ++this.slotIndex;
                                    this.slotIndex = this.slotIndex > 4 ? 0 : this.slotIndex;
                                    break;
                                case -1:
                                    --this.slotIndex;
                                    this.slotIndex = this.slotIndex < 0 ? 4 : this.slotIndex;
                            }

                            return;
                        case 2:
                        case 3:
                            switch (key) {
                                case -7:
                                    // subState 2 or 3 minus 1 gives entry 1 or 2, so -7 puts the
                                    // cursor back on the entry that opened this list.
                                    this.slotIndex = this.subState - 1;
                                    this.subState = 1;
                                    break;
                                case -6:
                                case -5:
                                    if (this.subState == 2) {
                                        // Saving moves to subState 6 (2 + 4). The prompt asks
                                        // whether to replace or to store, depending on whether the
                                        // slot's label is the 无记录 placeholder.
                                        this.subState += 4;
                                        if (!ScreenConfig.saveRecords[this.slotIndex][0].equals("无记录")) {
                                            this.confirmText = "是否替换记录";
                                        } else {
                                            this.confirmText = "是否存储记录";
                                        }

                                        return;
                                    }

                                    // Loading moves to subState 7 (3 + 4) only for a slot that has
                                    // a record; on an empty slot the key is ignored.
                                    if (!ScreenConfig.saveRecords[this.slotIndex][0].equals("无记录")) {
                                        this.subState += 4;
                                        this.confirmText = "是否读取记录";
                                        return;
                                    }
                                    break;
                                case -2:
                                    // Three save slots, wrapping between 0 and 2.
                                    ++this.slotIndex;
                                    this.slotIndex = this.slotIndex > 2 ? 0 : this.slotIndex;
                                    return;
                                case -1:
                                    --this.slotIndex;
                                    this.slotIndex = this.slotIndex < 0 ? 2 : this.slotIndex;
                                    return;
                            }

                            return;
                        case 4:
                            switch (key) {
                                // Only -7 leaves the help text; it restores the cursor to entry 3.
                                case -7:
                                    this.scrolling = false;
                                    this.slotIndex = 3;
                                    this.subState = 1;
                                    this.lines.removeAllElements();
                                    return;
                                default:
                                    return;
                            }
                        case 5:
                            switch (key) {
                                case -7:
                                    this.subState = 1;
                                    return;
                                // Key -6 confirms the quit: gold is zeroed and GameMIDlet is
                                // switched to state 3; key -5 is ignored here.
                                case -6:
                                    this.subState = 0;
                                    gold = 0;
                                    GameMIDlet.instance.setState(3);
                                    break;
                                default:
                                    return;
                            }

                            return;
                        case 6:
                            switch (key) {
                                case -7:
                                    // Subtracting 4 returns from the confirmation (6) to the slot
                                    // list (2), and the prompt text is dropped.
                                    this.subState -= 4;
                                    if (!this.confirmText.equals("")) {
                                        this.confirmText = "";
                                        return;
                                    }
                                    break;
                                case -6:
                                case -5:
                                    // Writes the selected slot, then returns to the slot list.
                                    this.saveGame(this.slotIndex);
                                    this.subState -= 4;
                                    if (!this.confirmText.equals("")) {
                                        this.confirmText = "";
                                        return;
                                    }
                                default:
                                    return;
                            }

                            return;
                        case 7:
                            switch (key) {
                                case -7:
                                    this.subState -= 4;
                                    if (!this.confirmText.equals("")) {
                                        this.confirmText = "";
                                        return;
                                    }
                                    break;
                                case -6:
                                case -5:
                                    // Loading clears GameData.sceneReady, hands the slot to
                                    // loadGame, and resets the menu cursors to tab 0.
                                    GameData.sceneReady = false;
                                    loadGame(this.slotIndex);
                                    this.tab = 0;
                                    this.subState = 0;
                                    this.heroIndex = 0;
                                    this.slotIndex = 0;
                                    this.rowIndex = 0;
                                    this.pageOffset = 0;
                                    itemTotal = 0;
                                    if (!this.confirmText.equals("")) {
                                        this.confirmText = "";
                                        return;
                                    }
                            }
                    }
            }
        }

    }

    /**
     * Draws one hero's portrait and three gauges in a 48-pixel column. Each gauge first draws
     * frame 0 of icons[14], then a fill clipped to a width from DrawUtil.scaleBar(47, current,
     * maximum). Drawing the whole image at y 150 under a clip at 158 shows its rows from 8
     * downward, so the three fills show rows 8, 16 and 24.
     */
    private void paintHeroCard(Graphics g, int hero, boolean seeThrough) {
        DrawUtil.drawTile(g, this.icons[62], ((SkillData) GameData.heroes[hero]).faceId, 3 + hero * 48, 158, 27, 27);
        DrawUtil.drawStrip(g, this.icons[14], 0, 30 + hero * 48, 158, 47, 9);
        DrawUtil.drawStrip(g, this.icons[14], 0, 30 + hero * 48, 167, 47, 9);
        DrawUtil.drawStrip(g, this.icons[14], 0, 30 + hero * 48, 176, 47, 9);
        g.setClip(30 + hero * 48, 158, DrawUtil.scaleBar(47, GameData.heroes[hero].hp, GameData.heroes[hero].maxHp), 9);
        g.drawImage(this.icons[14], 30 + hero * 48, 150, 0);
        g.setClip(30 + hero * 48, 167, DrawUtil.scaleBar(47, GameData.heroes[hero].mp, GameData.heroes[hero].maxMp), 9);
        g.drawImage(this.icons[14], 30 + hero * 48, 151, 0);
        g.setClip(30 + hero * 48, 176, DrawUtil.scaleBar(47, GameData.heroes[hero].sp, GameData.heroes[hero].maxSp), 9);
        g.drawImage(this.icons[14], 30 + hero * 48, 152, 0);
        // Each stat is drawn as current value, tile 10 of the digit strip, then the maximum.
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].hp, 54 + hero * 48, 155, 5, 7, 4, false);
        DrawUtil.drawTile(g, this.icons[6], 10, 54 + hero * 48, 155, 5, 7);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].maxHp, 59 + hero * 48, 155, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].mp, 54 + hero * 48, 164, 5, 7, 4, false);
        DrawUtil.drawTile(g, this.icons[6], 10, 54 + hero * 48, 164, 5, 7);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].maxMp, 59 + hero * 48, 164, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].sp, 54 + hero * 48, 173, 5, 7, 4, false);
        DrawUtil.drawTile(g, this.icons[6], 10, 54 + hero * 48, 173, 5, 7);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].maxSp, 59 + hero * 48, 173, 5, 7, 4, true);
        // The clip is reset to the whole screen before the overlay, because the gauges left a
        // narrow clip behind.
        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
        if (seeThrough) {
            // 74 by 30 pixels, one ARGB value each, drawn with processAlpha true so the card shows
            // through the tint.
            int[] rgb = new int[2220];

            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = -2013265920;
            }

            g.drawRGB(rgb, 0, 74, 3 + hero * 48, 155, 74, 30, true);
        }
    }

    public final void paint(Graphics g) {
        // Centres the 176 by 204 panel. The translate at the end must mirror this one, or the
        // caller's Graphics origin would stay shifted.
        g.translate((ScreenConfig.width - 176) / 2, (ScreenConfig.height - 204) / 2);
        g.setClip(0, 0, 176, 208);
        g.setColor(4921);
        g.fillRect(0, 0, 176, 204);
        g.setColor(15924991);
        g.fillRect(3, 3, 170, 20);
        g.setColor(7253206);
        g.drawLine(0, 3, 176, 3);
        g.drawLine(0, 23, 176, 23);
        g.setColor(4331272);
        g.drawRect(0, 0, 175, 203);
        g.drawRect(2, 2, 171, 199);
        g.setColor(15455066);
        g.drawRect(1, 1, 173, 201);

        // Six tab labels are cut from icons[2] in 23-pixel columns. For i = 2 the clip starts at x
        // 61 and the image at x 15, which shows image columns 46 to 68. The selected tab uses the
        // image's top row, and the others are drawn 11 pixels higher to show the next row.
        for (int i = 0; i < 6; i++) {
            g.setClip(8 + i * 27 - 1, 8, 23, 11);
            if (i == this.tab) {
                g.drawImage(this.icons[2], 8 + i * 27 - i * 23 - 1, 8, 0);
            } else {
                g.drawImage(this.icons[2], 8 + i * 27 - i * 23 - 1, -3, 0);
            }
        }

        g.setClip(22, 185, 132, 16);
        g.setColor(15792895);
        g.fillRect(22, 185, 132, 16);
        g.setColor(5477049);
        g.drawRect(22, 185, 133, 15);
        g.drawImage(this.icons[4], 70, 187, 0);
        // Gold is drawn with DrawUtil.digitCount(gold) digits to the right of icons[4].
        DrawUtil.drawDigits(g, this.icons[6], 90, 190, 5, 7, DrawUtil.digitCount(gold), gold, 4);
        DrawUtil.drawTile(g, this.icons[13], 0, 0, 184, 21, 20);
        DrawUtil.drawTile(g, this.icons[13], 1, 155, 184, 21, 20);
        // the selected hero is drawn last and without the dark overlay
        if (this.browsing) {
            // Hero cards are drawn from the last hero to the first.
            for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                this.paintHeroCard(g, i, true);
            }
        } else {
            for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                if (i != this.heroIndex) {
                    this.paintHeroCard(g, i, true);
                }
            }

            for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                if (i == this.heroIndex) {
                    this.paintHeroCard(g, i, false);
                }
            }
        }

        // The tab's own content is drawn over the hero cards.
        switch (this.tab) {
            case 0:
                if (this.browsing) {
                    for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                        this.paintHeroDetail(g, i, true);
                    }
                } else {
                    for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                        if (i != this.heroIndex) {
                            this.paintHeroDetail(g, i, true);
                        }
                    }

                    for (int i = GameData.heroes.length - 1; i >= 0; i--) {
                        if (i == this.heroIndex) {
                            this.paintHeroDetail(g, i, false);
                        }
                    }
                }
                break;
            case 1:
                this.paintEquipmentTab(g);
                break;
            case 2:
                this.paintItemsTab(g);
                break;
            case 3:
                this.paintSkillsTab(g);
                break;
            case 4:
                this.paintQuestTab(g);
                break;
            case 5:
                this.paintSaveTab(g);
        }

        // The message popup is drawn after everything else, so it covers the tab content.
        if (!this.message.equals("")) {
            g.setClip(3, 89, 170, 26);
            g.setColor(42);
            g.fillRect(3, 89, 170, 26);
            g.setColor(42495);
            g.fillRect(4, 90, 168, 24);
            g.setColor(7517);
            g.fillRect(5, 91, 166, 22);
            g.setColor(13940827);
            g.drawString(this.message, 88, 91, 17);
        }

        g.translate(-(ScreenConfig.width - 176) / 2, -(ScreenConfig.height - 204) / 2);
    }

    /**
     * Fills the box, fills an inner box 2 pixels in on each side, then paints each corner in c
     * with a 2 by 1 and a 1 by 2 rectangle. The clip is left on the box, so callers reset it
     * before drawing elsewhere.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h, int c) {
        g.setClip(x, y, w, h);
        g.setColor(32688);
        g.fillRect(x, y, w, h);
        g.setColor(16250);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(c);
        g.fillRect(x, y, 2, 1);
        g.fillRect(x, y + h - 1, 2, 1);
        g.fillRect(x, y, 1, 2);
        g.fillRect(x, y + h - 2, 1, 2);
        g.fillRect(x + w - 2, y, 2, 1);
        g.fillRect(x + w - 2, y + h - 1, 2, 1);
        g.fillRect(x + w - 1, y, 1, 2);
        g.fillRect(x + w - 1, y + h - 2, 1, 2);
    }

    /**
     * Draws the four edges one pixel short of each corner, so the corners stay unpainted. The clip
     * is left on the box.
     */
    private static void drawOutline(Graphics g, int x, int y, int w, int h, int c) {
        g.setClip(x, y, w, h);
        g.setColor(c);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
    }

    /**
     * Draws one hero's stat card in a 47-pixel column: name, level, six stats and two experience
     * numbers, with labels from icons[61] cells.
     */
    private void paintHeroDetail(Graphics g, int hero, boolean seeThrough) {
        drawFrame(g, 4 + hero * 47, 27, 76, 128, 4921);
        g.setColor(14346476);
        g.setClip(0, 0, 176, 204);
        g.fillRect(4 + hero * 47 + 4, 32, 68, 20);
        drawOutline(g, 4 + hero * 47 + 4, 55, 68, 95, 32688);
        g.setClip(0, 0, 176, 204);
        g.drawLine(4 + hero * 47 + 8, 120, 4 + hero * 47 + 67, 120);
        // Clips to the card column so the name and numbers do not spill into the next card.
        g.setClip(4 + hero * 47, 27, 76, 221);
        g.setColor(4437);
        g.drawString(this.heroNames[hero], 42 + hero * 47, 31, 17);
        g.setColor(13886440);
        g.fillRect(4 + hero * 47 + 5, 56, 66, 13);
        DrawUtil.drawCell(g, this.icons[61], 0, 6, 4 + hero * 47 + 18, 56, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 1, 6, 4 + hero * 47 + 30, 56, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 0, 4 + hero * 47 + 10, 74, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 1, 4 + hero * 47 + 10, 87, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 2, 4 + hero * 47 + 10, 101, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 3, 4 + hero * 47 + 39, 74, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 4, 4 + hero * 47 + 39, 87, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 0, 5, 4 + hero * 47 + 39, 101, 11, 11);
        DrawUtil.drawCell(g, this.icons[61], 1, 0, 4 + hero * 47 + 7, 122, 33, 11);
        DrawUtil.drawCell(g, this.icons[61], 1, 1, 4 + hero * 47 + 7, 136, 33, 11);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].level, 2 + hero * 47 + 45, 59, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].attack, 2 + hero * 47 + 24, 77, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].defense, 2 + hero * 47 + 24, 91, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].getSpeed(), 2 + hero * 47 + 24, 105, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].magic, 2 + hero * 47 + 53, 77, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].resist, 2 + hero * 47 + 53, 91, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].getLuck(), 2 + hero * 47 + 53, 105, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].exp, 4 + hero * 47 + 70, 127, 5, 7, 4, false);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[hero].nextExp, 4 + hero * 47 + 70, 141, 5, 7, 4, false);
        g.setClip(0, 0, 176, 204);
        if (seeThrough) {
            // 9728 = 76 by 128, the card size, tinted in the same way as paintHeroCard.
            int[] rgb = new int[9728];

            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = -2013265920;
            }

            g.drawRGB(rgb, 0, 76, 4 + hero * 47, 27, 76, 128, true);
        }
    }

    /**
     * Draws a scroll gauge: maxVal is the entry count, curVal the number of visible rows, and
     * pageIndex the first visible entry. With h 45, 6 entries and 2 rows there are 5 positions, so
     * the thumb is 9 pixels tall; page 4 puts it 90000 * 4 / 10000 = 36 down, touching the bottom.
     */
    static void drawGauge(Graphics g, int x, int y, int h, int maxVal, int curVal, int pageIndex) {
        g.setClip(x, y, 5, h);
        g.setColor(14544622);
        g.drawRect(x + 1, y, 2, h - 1);
        int itemH = 0;
        int scrollPx;
        // scaled by 10000 to keep precision in integer math
        if (maxVal < curVal) {
            // When every entry fits, the thumb fills the whole track.
            itemH = h;
            scrollPx = h * 10000;
        } else {
            itemH = h / (maxVal - curVal + 1);
            scrollPx = h * 10000 / (maxVal - curVal + 1);
        }

        int scrollBarHeight = scrollPx * pageIndex / 10000;
        g.setColor(14544622);
        g.fillRect(x, y + scrollBarHeight, 5, itemH);
        g.setColor(6728413);
        g.drawRect(x, y + scrollBarHeight, 4, itemH - 1);
    }

    /**
     * The stat panel always shows the selected hero. The equipment rows and cursor only show in
     * subStates 0 and 1, and the detail text sits below them.
     */
    private void paintEquipmentTab(Graphics g) {
        drawFrame(g, 4, 25, 168, 55, 5061169);
        drawFrame(g, 4, 127, 168, 28, 5061169);

        for (int i = 0; i < 6; i++) {
            DrawUtil.drawCell(g, this.icons[61], 0, i, 10 + i % 3 * 52, 129 + 12 * (i / 3), 11, 11);
        }

        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].attack, 23, 132, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].defense, 75, 132, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].getSpeed(), 127, 132, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].magic, 23, 144, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].resist, 75, 144, 5, 7, 4, true);
        DrawUtil.drawNumber(g, this.icons[6], GameData.heroes[this.heroIndex].getLuck(), 127, 144, 5, 7, 4, true);
        switch (this.subState) {
            case 0:
            case 1:
                // Shows slots pageOffset and pageOffset + 1; an empty slot (-1) draws a blank box.
                for (int slot = this.pageOffset; slot < this.pageOffset + 2; slot++) {
                    String text = "";
                    if (GameData.heroes[this.heroIndex].equipment[slot] != -1) {
                        text = GameData.itemTexts[GameData.heroes[this.heroIndex].equipment[slot]][0];
                    }

                    drawTextBox(g, text, 10, 30 + (slot - this.pageOffset) * 23, 140, 22);
                }

                if (this.subState == 1) {
                    g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                    DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 35 + this.slotIndex * 23, 0);
                }

                // Six slots, two visible at a time.
                drawGauge(g, 160, 30, 45, 6, 2, this.pageOffset);
        }

        drawFrame(g, 4, 81, 168, 45, 14544622);
        // The clip height is the textViewHeight set when the tab opened, so lines below it are cut
        // off until update scrolls them up.
        g.setClip(7, 83, 162, this.textViewHeight);
        g.setColor(14544622);

        for (int i = 0; i < this.lines.size(); i++) {
            g.drawString((String) this.lines.elementAt(i), 7, 83 + i * DrawUtil.lineHeight - this.scrollPos, 20);
        }
    }

    /**
     * subStates 0 and 1 show the two list choices. subStates 2 to 4 show the two-row list with the
     * detail panel, and subStates 3 and 4 add their popups on top.
     */
    private void paintItemsTab(Graphics g) {
        switch (this.subState) {
            case 0:
                drawFrame(g, 4, 28, 168, 60, 5061169);
                drawFrame(g, 4, 92, 168, 60, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                g.setColor(14544622);
                g.drawString("消耗品", 88, 43, 17);
                g.drawString("装备物", 88, 107, 17);
                break;
            case 1:
                drawFrame(g, 4, 28, 168, 60, 5061169);
                drawFrame(g, 4, 92, 168, 60, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                g.setColor(14544622);
                // The chosen list's box is filled in the text colour, and its label is drawn in
                // the other colour, so it reads as inverted.
                g.fillRect(6, (this.slotIndex == 0 ? 28 : 92) + 2, 164, 56);
                g.setColor(this.slotIndex == 0 ? 16250 : 14544622);
                g.drawString("消耗品", 88, 43, 17);
                g.setColor(this.slotIndex == 0 ? 14544622 : 16250);
                g.drawString("装备物", 88, 107, 17);
                break;
            case 2:
            case 3:
            case 4:
                drawFrame(g, 4, 25, 168, 60, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);

                for (int i = 0; i < 2; i++) {
                    // Rows past the end of the list stay empty, but their divider lines are still
                    // drawn.
                    if (i + this.pageOffset < (this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length) {
                        g.setColor(14544622);
                        g.drawString(GameData.itemTexts[inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[i + this.pageOffset]][0]][0], 23, 51 + i * 25, 36);
                        // Anchor 36 is BOTTOM|LEFT, so the name and the count share a baseline
                        // row.
                        g.drawString("" + inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[i + this.pageOffset]][1], 120, 51 + i * 25, 36);
                    }

                    g.setColor(26316);
                    g.drawLine(17, 52 + i * 25, 147, 52 + i * 25);
                }

                drawGauge(g, 160, 30, 45, (this.slotIndex == 0 ? this.consumableSlots : this.equipSlots).length, 2, this.pageOffset);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                // The cursor moves in steps of 25 pixels, matching the row spacing.
                DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 40 + this.rowIndex * 25, 0);
                drawFrame(g, 4, 86, 168, 69, 14544622);
                g.setClip(7, 88, 162, this.textViewHeight);

                for (int i = 0; i < this.lines.size(); i++) {
                    g.drawString((String) this.lines.elementAt(i), 7, 88 + i * DrawUtil.lineHeight - this.scrollPos, 20);
                }
        }

        if (this.subState == 3) {
            g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
            g.drawImage(this.icons[36], 105, 120, 0);
            // The second half of the popup is the same image drawn through DrawUtil.drawRegion
            // with transform 2, placed to the right of the first.
            DrawUtil.drawRegion(g, this.icons[36], 0, 0, this.icons[36].getWidth(), this.icons[36].getHeight(), 105 + this.icons[36].getWidth(), 120, 2);
            g.setColor(13755632);
            g.drawString(this.leftAction, 133, 125, 17);
            g.drawString(this.rightAction, 133, 145, 17);
            // The pointer sits beside the left action at confirmIndex 0 and 20 pixels lower at 1.
            g.drawImage(this.icons[34], 110, 127 + this.confirmIndex * 20, 0);
        } else if (this.subState == 4) {
            // Undoes the panel translation so the sale prompt covers the whole screen. It is
            // applied again afterwards, so paint's final translate still balances.
            g.translate(-(ScreenConfig.width - 176) / 2, -(ScreenConfig.height - 204) / 2);
            g.setColor(-1);
            g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
            g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
            g.setColor(7410974);
            // Shows the same half-price figure that the sale adds to gold.
            g.drawString("卖出可获得" + GameData.itemData[inventory[(this.slotIndex == 0 ? this.consumableSlots : this.equipSlots)[this.rowIndex + this.pageOffset]][0]][1] / 2 + "金钱", ScreenConfig.centerX, ScreenConfig.centerY, 17);
            g.drawString("是", 0, ScreenConfig.height, 36);
            g.drawString("否", ScreenConfig.width, ScreenConfig.height, 40);
            g.translate((ScreenConfig.width - 176) / 2, (ScreenConfig.height - 204) / 2);
        }

    }

    /**
     * Fills the box except its right column, then draws that column one pixel short at top and
     * bottom. The text is drawn in a dark colour with anchor 0.
     */
    private static void drawTextBox(Graphics g, String text, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.setColor(14544622);
        g.fillRect(x, y, w - 1, h);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
        g.setClip(x, y, w, h);
        g.setColor(102);
        g.drawString(text, x + 4, y + 2, 0);
    }

    /**
     * Builds skillSlots as the hero's skills followed by its extraSkills. For example, 3 skills
     * and 1 extra give length 4, with the extra at index 3.
     */
    private void refreshSkillSlots() {
        this.skillSlots = null;
        this.skillSlots = new int[GameData.heroes[this.heroIndex].skills.length + GameData.heroes[this.heroIndex].extraSkills.length];

        int i;
        for (i = 0; i < GameData.heroes[this.heroIndex].skills.length; i++) {
            this.skillSlots[i] = GameData.heroes[this.heroIndex].skills[i];
        }

        for (i = 0; i < GameData.heroes[this.heroIndex].extraSkills.length; i++) {
            this.skillSlots[i + GameData.heroes[this.heroIndex].skills.length] = GameData.heroes[this.heroIndex].extraSkills[i];
        }

    }

    /**
     * Lists two skill names from skillSlots with their level text, plus the cursor while entered
     * and the detail text below.
     */
    private void paintSkillsTab(Graphics g) {
        drawFrame(g, 4, 25, 168, 60, 5061169);
        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);

        for (int i = 0; i < 2; i++) {
            if (i + this.pageOffset < this.skillSlots.length) {
                // The colour value is passed as it stands; setColor reads only its low 24 bits as
                // RGB.
                g.setColor(232713966);
                g.drawString(SkillData.skillTexts[this.skillSlots[i + this.pageOffset]][0], 23, 51 + i * 25, 36);
                g.drawString(this.levelText(this.skillSlots[i + this.pageOffset]), 120, 51 + i * 25, 36);
            }

            g.setColor(26316);
            g.drawLine(17, 52 + i * 25, 147, 52 + i * 25);
        }

        drawGauge(g, 160, 30, 45, this.skillSlots.length, 2, this.pageOffset);
        if (this.subState == 1) {
            g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
            DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 40 + this.rowIndex * 25, 0);
        }

        drawFrame(g, 4, 86, 168, 69, 14544622);
        g.setClip(7, 88, 162, this.textViewHeight);

        for (int i = 0; i < this.lines.size(); i++) {
            g.drawString((String) this.lines.elementAt(i), 7, 88 + i * DrawUtil.lineHeight - this.scrollPos, 20);
        }

    }

    /**
     * subState 0 shows the three categories, 1 highlights the chosen one, and 2 lists that
     * category's titles with the detail text.
     */
    private void paintQuestTab(Graphics g) {
        int titleEnd;
        switch (this.subState) {
            case 0:
                drawFrame(g, 4, 28, 168, 40, 5061169);
                drawFrame(g, 4, 70, 168, 40, 5061169);
                drawFrame(g, 4, 112, 168, 40, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                g.setColor(14544622);
                g.drawString("主线任务", 88, 38, 17);
                g.drawString("支线任务", 88, 80, 17);
                g.drawString("游戏成就", 88, 122, 17);
                break;
            case 1:
                int top = 0;
                drawFrame(g, 4, 28, 168, 40, 5061169);
                drawFrame(g, 4, 70, 168, 40, 5061169);
                drawFrame(g, 4, 112, 168, 40, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                g.setColor(14544622);
                // Maps the category to the top edge of its box; the label colours below compare
                // against that edge.
                switch (this.slotIndex) {
                    case 0:
                        top = 28;
                        break;
                    case 1:
                        top = 70;
                        break;
                    case 2:
                        top = 112;
                }

                g.fillRect(6, top + 2, 164, 36);
                g.setColor(top == 28 ? 16250 : 14544622);
                g.drawString("主线任务", 88, 38, 17);
                g.setColor(top == 70 ? 16250 : 14544622);
                g.drawString("支线任务", 88, 80, 17);
                g.setColor(top == 112 ? 16250 : 14544622);
                g.drawString("游戏成就", 88, 122, 17);
                break;
            case 2:
                drawFrame(g, 4, 25, 168, 60, 5061169);
                g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                switch (this.slotIndex) {
                    case 0:
                        for (int i = 0; i < 2; i++) {
                            if (i + this.pageOffset < mainQuestCount) {
                                // Entries marked in GameData.questDone are drawn in a different
                                // colour from open ones.
                                g.setColor(GameData.questDone[mainQuestIds[i + this.pageOffset]] ? 10975288 : 14544622);
                                titleEnd = GameData.questTexts[mainQuestIds[i + this.pageOffset]].indexOf("：");
                                // Shows only the title before the full-width colon; the detail
                                // panel shows the part after it.
                                g.drawString(GameData.questTexts[mainQuestIds[i + this.pageOffset]].substring(0, titleEnd), 23, 51 + i * 25, 36);
                            }

                            g.setColor(26316);
                            g.drawLine(17, 52 + i * 25, 147, 52 + i * 25);
                        }

                        // DrawUtil.drawScrollBar receives the count, track height, page and row
                        // count in its own order, which differs from drawGauge.
                        DrawUtil.drawScrollBar(g, 160, 30, mainQuestCount, 45, this.pageOffset, 2, null);
                        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                        DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 40 + this.rowIndex * 25, 0);
                        drawFrame(g, 4, 86, 168, 69, 14544622);
                        g.setClip(7, 88, 162, this.textViewHeight);

                        for (int i = 0; i < this.lines.size(); i++) {
                            g.drawString((String) this.lines.elementAt(i), 7, 88 + i * DrawUtil.lineHeight - this.scrollPos, 20);
                        }
                        break;
                    case 1:
                        for (int i = 0; i < 2; i++) {
                            if (i + this.pageOffset < sideQuestCount) {
                                g.setColor(GameData.questDone[sideQuestIds[i + this.pageOffset]] ? 10975288 : 14544622);
                                titleEnd = GameData.questTexts[sideQuestIds[i + this.pageOffset]].indexOf("：");
                                g.drawString(GameData.questTexts[sideQuestIds[i + this.pageOffset]].substring(0, titleEnd), 23, 51 + i * 25, 36);
                            }

                            g.setColor(26316);
                            g.drawLine(17, 52 + i * 25, 147, 52 + i * 25);
                        }

                        DrawUtil.drawScrollBar(g, 160, 30, sideQuestCount, 45, this.pageOffset, 2, null);
                        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                        DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 40 + this.rowIndex * 25, 0);
                        drawFrame(g, 4, 86, 168, 69, 14544622);
                        g.setClip(7, 88, 162, this.textViewHeight);

                        for (int i = 0; i < this.lines.size(); i++) {
                            g.drawString((String) this.lines.elementAt(i), 7, 88 + i * DrawUtil.lineHeight - this.scrollPos, 20);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < 2; i++) {
                            if (i + this.pageOffset < achievementCount) {
                                g.setColor(GameData.questDone[achievementIds[i + this.pageOffset]] ? 10975288 : 14544622);
                                titleEnd = GameData.questTexts[achievementIds[i + this.pageOffset]].indexOf("：");
                                g.drawString(GameData.questTexts[achievementIds[i + this.pageOffset]].substring(0, titleEnd), 23, 51 + i * 25, 36);
                            }

                            g.setColor(26316);
                            g.drawLine(17, 52 + i * 25, 147, 52 + i * 25);
                        }

                        DrawUtil.drawScrollBar(g, 160, 30, achievementCount, 45, this.pageOffset, 2, null);
                        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                        DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 4, 40 + this.rowIndex * 25, 0);
                        drawFrame(g, 4, 86, 168, 69, 14544622);
                        g.setClip(7, 88, 162, this.textViewHeight);

                        for (int i = 0; i < this.lines.size(); i++) {
                            g.drawString((String) this.lines.elementAt(i), 7, 88 + i * DrawUtil.lineHeight - this.scrollPos, 20);
                        }
                        break;
                    default:
                        break;
                }
        }

    }

    /**
     * subStates 0 and 1 show five menu strips from icons[26], with a cursor while entered. 2, 3, 6
     * and 7 show the three slots, 4 shows the help text and 5 the quit prompt.
     */
    private void paintSaveTab(Graphics g) {
        int i;
        String prompt;
        switch (this.subState) {
            case 0:
            case 1:
                drawFrame(g, 4, 25, 168, 159, 13175);

                for (i = 0; i < 5; i++) {
                    DrawUtil.drawStrip(g, this.icons[26], i, 66, 60 + i * 20, 47, 11);
                }

                if (this.subState == 1) {
                    g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
                    DrawUtil.drawRegion(g, this.icons[34], 0, 0, 12, 10, 44, 61 + this.slotIndex * 20, 0);
                }
                break;
            case 2:
            case 3:
            case 6:
            case 7:
                drawFrame(g, 4, 25, 168, 159, 13175);

                // The selected slot gets a white outline and a light text colour; the other slots
                // are drawn in one muted colour.
                for (i = 0; i < 3; i++) {
                    drawFrame(g, 7, 28 + i * 51, 162, 50, 13175);
                    if (this.slotIndex == i) {
                        drawOutline(g, 9, 30 + i * 51, 158, 46, 16777215);
                        g.setColor(14544622);
                    } else {
                        drawOutline(g, 9, 30 + i * 51, 158, 46, 10975288);
                        g.setColor(10975288);
                    }

                    // Each slot shows column 0 (place name or the 无记录 placeholder) and column 2
                    // (the time that saveGame writes).
                    g.drawString(ScreenConfig.saveRecords[i][0], 88, 32 + i * 51, 17);
                    g.drawString(ScreenConfig.saveRecords[i][2], 88, 52 + i * 51, 17);
                }

                prompt = null;
                // The prompt is chosen from the slot's current label here, not from confirmText.
                if (this.subState == 6) {
                    prompt = !ScreenConfig.saveRecords[this.slotIndex][0].equals("无记录") ? "是否替换记录" : "是否存储记录";
                } else if (this.subState == 7) {
                    prompt = "是否读取记录";
                }

                if (prompt != null) {
                    g.setColor(7517);
                    g.setClip(10, 80, 156, 30);
                    g.fillRect(10, 80, 156, 30);
                    drawPanel(g, 10, 80, 156, 30);
                    g.setClip(10, 80, 156, 30);
                    g.setColor(13940827);
                    g.drawString(prompt, 88, 85, 17);
                }
                break;
            case 4:
                drawFrame(g, 4, 25, 168, 159, 13175);
                // Help text is clipped to the 155-pixel view set when it opened, and scrolled by
                // update.
                g.setClip(4, 27, 168, this.textViewHeight);
                g.setColor(14544622);

                for (i = 0; i < this.lines.size(); i++) {
                    g.drawString((String) this.lines.elementAt(i), 7, 27 + i * DrawUtil.lineHeight - this.scrollPos, 20);
                }
                break;
            case 5:
                drawFrame(g, 4, 25, 168, 159, 13175);
                g.setColor(14544622);
                g.drawString("是否退出游戏", 88, 100, 17);
        }

    }

    /**
     * Three nested rectangle outlines, with the middle one in a second colour.
     */
    private static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.setColor(42);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
        g.setColor(42495);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /**
     * Appends id to mainQuestIds, growing the array by exactly one so its length always equals
     * mainQuestCount. The id is stored as a byte, so only 0..127 stay valid as indexes into
     * questTexts and questDone.
     */
    public static void addMainQuest(int id) {
        ++mainQuestCount;
        byte[] grown = new byte[mainQuestCount];

        for (int i = 0; i < mainQuestIds.length; i++) {
            grown[i] = mainQuestIds[i];
        }

        grown[mainQuestIds.length] = (byte) id;
        mainQuestIds = grown;
        // Plays the quest sound and sets questUpdated, which handleKey clears when the quest tab
        // opens.
        GameData.questSound.play(0);
        GameData.questUpdated = true;
    }

    /**
     * Same growth rule for sideQuestIds and sideQuestCount.
     */
    public static void addSideQuest(int id) {
        ++sideQuestCount;
        byte[] grown = new byte[sideQuestCount];

        for (int i = 0; i < sideQuestIds.length; i++) {
            grown[i] = sideQuestIds[i];
        }

        grown[sideQuestIds.length] = (byte) id;
        sideQuestIds = grown;
        GameData.questSound.play(0);
        GameData.questUpdated = true;
    }

    /**
     * Same growth rule for achievementIds and achievementCount, and the entry is also marked done
     * in questDone.
     */
    public static void addAchievement(int id) {
        ++achievementCount;
        byte[] grown = new byte[achievementCount];

        for (int i = 0; i < achievementIds.length; i++) {
            grown[i] = achievementIds[i];
        }

        grown[achievementIds.length] = (byte) id;
        achievementIds = grown;
        // Uses the achievement sound and flag instead of the quest ones.
        GameData.achievementSound.play(0);
        GameData.achievementUpdated = true;
        GameData.questDone[id] = true;
    }

    /**
     * Marks the entry done in GameData.questDone, so the quest lists draw it in the done colour,
     * and prints the id.
     */
    public static void markQuestDone(int id) {
        GameData.questDone[id] = true;
        System.out.println("改变 " + id);
    }

    /**
     * Precondition: id occurs exactly once in mainQuestIds. The new array is sized for a single
     * removal. An absent id makes the copy run one slot past its end, and a repeated id leaves
     * zero entries at the tail.
     */
    public static void removeMainQuest(int id) {
        --mainQuestCount;
        byte[] shrunk = new byte[mainQuestCount];
        int next = 0;

        for (int i = 0; i < mainQuestIds.length; i++) {
            if (mainQuestIds[i] != id) {
                shrunk[next] = mainQuestIds[i];
                ++next;
                GameData.questUpdated = false;
            }
        }

        mainQuestIds = shrunk;
    }

    /**
     * Takes one unit from a row. A row with more than one unit is decremented. The last unit
     * shifts every later row up one, so [A×1, B×3, C×2] with index 0 becomes [B×3, C×2] with
     * itemCount 2. With itemCount 0 nothing happens.
     */
    public static void removeInventoryAt(int index) {
        if (itemCount > 0) {
            if (inventory[index][1] == 1) {
                while (index < itemCount - 1) {
                    inventory[index][0] = inventory[index + 1][0];
                    inventory[index][1] = inventory[index + 1][1];
                    ++index;
                }

                --itemCount;
            } else {
                --inventory[index][1];
            }
        }

    }

    /**
     * Only the first row holding id is examined, and removeInventoryAt takes count units from it,
     * one at a time. If that row holds fewer than count units, nothing is removed.
     */
    public static void removeInventoryItem(int id, int count) {
        for (int i = 0; i < itemCount; i++) {
            if (inventory[i][0] == id) {
                if (inventory[i][1] >= count) {
                    for (int n = 0; n < count; n++) {
                        removeInventoryAt(i);
                    }
                }
                break;
            }
        }
    }

    /**
     * Two passes: the first counts rows of type 100 to size the array exactly, and the second
     * fills it with their row indexes in ascending order. For rows with types [100, 5, 100] the
     * result is {0, 2}.
     */
    private static int[] consumableSlotIndexes() {
        int count = 0;

        for (int i = 0; i < itemCount; i++) {
            if ((GameData.itemData[inventory[i][0]][0] & 255) == 100) {
                ++count;
            }
        }

        int[] indexes = new int[count];
        count = 0;

        for (int i = 0; i < itemCount; i++) {
            if ((GameData.itemData[inventory[i][0]][0] & 255) == 100) {
                indexes[count] = i;
                ++count;
            }
        }

        return indexes;
    }

    /**
     * The complement of consumableSlotIndexes: every used row whose type is not 100, in row order.
     * Together the two lists cover each used row exactly once.
     */
    private static int[] equipmentSlotIndexes() {
        int count = 0;

        for (int i = 0; i < itemCount; i++) {
            if ((GameData.itemData[inventory[i][0]][0] & 255) != 100) {
                ++count;
            }
        }

        int[] indexes = new int[count];
        count = 0;

        for (int i = 0; i < itemCount; i++) {
            if ((GameData.itemData[inventory[i][0]][0] & 255) != 100) {
                indexes[count] = i;
                ++count;
            }
        }

        return indexes;
    }

    public static void addInventoryItem(int id, int count) {
        // Grows the table while there is still at least one spare row, because the insertion shift
        // below writes to row itemCount + 1. For example, length 10 with itemCount 9 grows to 19
        // rows.
        if (itemCount + 1 >= inventory.length) {
            byte[][] newInventory = new byte[itemCount + 10][2];
            System.arraycopy(inventory, 0, newInventory, 0, itemCount);
            inventory = newInventory;
        }

        int i;
        for (i = 0; i < itemCount; i++) {
            // Stacks onto the first row with the same id whose total would stay below 99. A row at
            // 95 receiving 4 would reach 99, so a new row is made instead.
            if (inventory[i][0] == id && inventory[i][1] + count < 99) {
                inventory[i][1] = (byte) (inventory[i][1] + count);
                return;
            }
        }

        // consumables are kept sorted by id ahead of all other items
        if ((GameData.itemData[id][0] & 255) == 100) {
            for (i = 0; i < itemCount; i++) {
                if ((GameData.itemData[inventory[i][0]][0] & 255) != 100) {
                    // Shifts rows itemCount down to i one place, starting from the end so that no
                    // row is overwritten before it is copied.
                    for (int next = itemCount; next >= i; --next) {
                        inventory[next + 1][0] = inventory[next][0];
                        inventory[next + 1][1] = inventory[next][1];
                    }

                    inventory[i][0] = (byte) id;
                    inventory[i][1] = (byte) count;
                    ++itemCount;
                    return;
                }

                // Inserts before the first type-100 row with a larger id.
                if (inventory[i][0] > id) {
                    for (int next = itemCount; next >= i; --next) {
                        inventory[next + 1][0] = inventory[next][0];
                        inventory[next + 1][1] = inventory[next][1];
                    }

                    inventory[i][0] = (byte) id;
                    inventory[i][1] = (byte) count;
                    ++itemCount;
                    return;
                }
            }

            // Reached when every used row is type 100 and none has a larger id, so the new row
            // goes at the end.
            inventory[itemCount][0] = (byte) id;
            inventory[itemCount][1] = (byte) count;
            ++itemCount;
        } else {
            // Items of other types are appended after every existing row.
            inventory[itemCount][0] = (byte) id;
            inventory[itemCount][1] = (byte) count;
            ++itemCount;
        }

    }

    /**
     * Stores the slot as 2 + slot in ScreenConfig.loadSlot and switches GameMIDlet to state 4.
     */
    private static void loadGame(int slot) {
        ScreenConfig.loadSlot = 2 + slot;
        GameMIDlet.instance.setState(4);
    }

    /**
     * Writes the game state into save record slot (0..2) and the option table into record 3. The
     * slot's on-screen label (place name, date, time) is updated before anything is written; if
     * writing then fails, the exception is printed and every label is read back from the stores.
     */
    private void saveGame(int slot) {
        ScreenConfig.saveRecords[slot][0] = TextConstants.placeName;
        Calendar now = Calendar.getInstance();
        // MONTH counts from zero, hence the + 1. No zero padding is applied.
        this.textBuffer.append(now.get(Calendar.YEAR));
        this.textBuffer.append("/");
        this.textBuffer.append(now.get(Calendar.MONTH) + 1);
        this.textBuffer.append("/");
        this.textBuffer.append(now.get(Calendar.DAY_OF_MONTH));
        ScreenConfig.saveRecords[slot][1] = this.textBuffer.toString();
        this.textBuffer.delete(0, this.textBuffer.length());
        // 9:05:03 is stored as "9:5:3".
        this.textBuffer.append(now.get(Calendar.HOUR_OF_DAY));
        this.textBuffer.append(":");
        this.textBuffer.append(now.get(Calendar.MINUTE));
        this.textBuffer.append(":");
        this.textBuffer.append(now.get(Calendar.SECOND));
        ScreenConfig.saveRecords[slot][2] = this.textBuffer.toString();
        this.textBuffer.delete(0, this.textBuffer.length());
        // The record is written field by field, so any reader must consume the same fields in
        // exactly this order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            // The state bytes are written with a short length prefix.
            out.writeShort(GameData.stateBytes.length);

            for (int i = 0; i < GameData.stateBytes.length; i++) {
                out.writeByte(GameData.stateBytes[i]);
            }

            out.writeInt(ScreenConfig.playTime);
            out.writeInt(StatCounter.getPrimary());
            out.writeInt(StatCounter.getSecondary());
            out.writeByte(GameData.mapId);
            out.writeByte(TextConstants.chapter);
            // Writes the hero count, then each hero's faceId.
            out.writeByte(GameData.heroes.length);

            for (int i = 0; i < GameData.heroes.length; i++) {
                out.writeByte(((SkillData) GameData.heroes[i]).faceId);
            }

            for (int i = 0; i < ProgressData.records.length; i++) {
                ProgressData.records[i].save(out);
            }

            for (int i = 0; i < GameData.actors.length; i++) {
                out.writeInt(GameData.actors[i].posX);
                out.writeInt(GameData.actors[i].posY);
                out.writeInt(GameData.actors[i].direction);
                out.writeInt(GameData.actors[i].frame);
                out.writeInt(((Npc) GameData.actors[i]).stateId);
            }

            // Writes itemCount and itemTotal as shorts, then two bytes (id, count) for each used
            // row only.
            out.writeShort(itemCount);
            out.writeShort(itemTotal);

            for (int row = 0; row < itemCount; row++) {
                for (int col = 0; col < 2; col++) {
                    out.writeByte(inventory[row][col]);
                }
            }

            out.writeInt(gold);
            out.writeInt(playScore);
            // Each quest list is written as a count byte followed by its ids.
            out.writeByte(mainQuestCount);

            for (int i = 0; i < mainQuestCount; i++) {
                out.writeByte(mainQuestIds[i]);
            }

            out.writeByte(sideQuestCount);

            for (int i = 0; i < sideQuestCount; i++) {
                out.writeByte(sideQuestIds[i]);
            }

            out.writeByte(achievementCount);

            for (int i = 0; i < achievementCount; i++) {
                out.writeByte(achievementIds[i]);
            }

            // Writes the questDone length as a byte, then one boolean per entry.
            out.writeByte(GameData.questDone.length);

            for (int i = 0; i < GameData.questDone.length; i++) {
                out.writeBoolean(GameData.questDone[i]);
            }

            for (int i = 0; i < GameData.scripts.length; i++) {
                GameData.scripts[i].save(out);
            }

            out.writeBoolean(GameData.eventFlag);

            for (int i = 0; i < GameData.variables.length; i++) {
                out.writeByte(GameData.variables[i]);
            }

            for (int i = 0; i < GameData.switches.length; i++) {
                out.writeBoolean(GameData.switches[i]);
            }

            for (int row = 0; row < FlagTable.cells.length; row++) {
                for (int col = 0; col < FlagTable.cells[row].length; col++) {
                    // Writes 0 for a hidden cell and 1 for a visible one.
                    out.writeByte(FlagTable.cells[row][col].hidden ? 0 : 1);
                }
            }

            SaveStorage.write(slot, bytes.toByteArray());
            // Clearing the buffer lets the same DataOutputStream write the settings record from
            // empty, so slot data does not leak into record 3.
            bytes.reset();

            // settings are stored in their own record
            for (int i = 0; i < Settings.optionKeys.length; i++) {
                out.writeByte(Settings.optionKeys[i]);
                out.writeByte(Settings.optionValues[i]);
            }

            SaveStorage.write(3, bytes.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ScreenConfig.readSaveRecords();
        }

    }

    /**
     * Returns true when the inventory row was consumed or moved, which is what tells handleKey to
     * rebuild its lists. Types 0 to 8 equip, type 9 and weapons meant for another hero only set a
     * message, and type 100 heals. tickCounter is reset first.
     */
    private boolean useItem(int slotIndex, int heroIndex) {
        this.tickCounter = 0;
        byte itemId = inventory[slotIndex][0];

        int t;
        switch (GameData.itemData[itemId][0] & 255) {
            case 0:
            case 1:
            case 2:
                // weapon types 0..2 belong to the hero with the same index
                if ((GameData.itemData[itemId][0] & 255) == heroIndex) {
                    this.equipItem(heroIndex, itemId, slotIndex, false);
                    this.message = "装备成功";
                    return true;
                }

                // heroNames is indexed by the weapon type here, naming the hero the weapon belongs
                // to.
                this.message = this.heroNames[GameData.itemData[itemId][0] & 255] + "专属武器";
                return false;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.equipItem(heroIndex, itemId, slotIndex, false);
                this.message = "装备成功";
                return true;
            case 9:
                this.message = "收藏物品";
                return false;
            case 100:
                // heal amount: percent of the maximum plus a flat value, in 10-bit fixed point
                if ((GameData.itemData[itemId][0] >> 12 & 3) == 0) {
                    if ((GameData.itemData[itemId][0] >> 12 & 4) != 0) {
                        // Bits 8 and 9 choose the stat: 0 adds to hp, 1 to mp and 2 to both.
                        switch (GameData.itemData[itemId][0] >> 8 & 3) {
                            case 0:
                                for (t = 0; t < GameData.heroes.length; t++) {
                                    // Since + binds tighter than >>, the sum is shifted as a
                                    // whole. With maxHp 500 and a percent of 30: 512000 / 100 =
                                    // 5120, times 30 is 153600, and >> 10 gives 150. A flat column
                                    // of 51200 adds 50 more.
                                    GameData.heroes[t].hp += (GameData.heroes[t].maxHp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                    if (GameData.heroes[t].hp > GameData.heroes[t].maxHp) {
                                        GameData.heroes[t].hp = GameData.heroes[t].maxHp;
                                    }
                                }
                                break;
                            case 1:
                                for (t = 0; t < GameData.heroes.length; t++) {
                                    GameData.heroes[t].mp += (GameData.heroes[t].maxMp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                    if (GameData.heroes[t].mp > GameData.heroes[t].maxMp) {
                                        GameData.heroes[t].mp = GameData.heroes[t].maxMp;
                                    }
                                }
                                break;
                            case 2:
                                for (t = 0; t < GameData.heroes.length; t++) {
                                    GameData.heroes[t].hp += (GameData.heroes[t].maxHp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                    if (GameData.heroes[t].hp > GameData.heroes[t].maxHp) {
                                        GameData.heroes[t].hp = GameData.heroes[t].maxHp;
                                    }

                                    GameData.heroes[t].mp += (GameData.heroes[t].maxMp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                    if (GameData.heroes[t].mp > GameData.heroes[t].maxMp) {
                                        GameData.heroes[t].mp = GameData.heroes[t].maxMp;
                                    }
                                }
                        }
                    } else {
                        switch (GameData.itemData[itemId][0] >> 8 & 3) {
                            case 0:
                                GameData.heroes[heroIndex].hp += (GameData.heroes[heroIndex].maxHp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                if (GameData.heroes[heroIndex].hp > GameData.heroes[heroIndex].maxHp) {
                                    GameData.heroes[heroIndex].hp = GameData.heroes[heroIndex].maxHp;
                                }
                                break;
                            case 1:
                                GameData.heroes[heroIndex].mp += (GameData.heroes[heroIndex].maxMp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                if (GameData.heroes[heroIndex].mp > GameData.heroes[heroIndex].maxMp) {
                                    GameData.heroes[heroIndex].mp = GameData.heroes[heroIndex].maxMp;
                                }
                                break;
                            case 2:
                                GameData.heroes[heroIndex].hp += (GameData.heroes[heroIndex].maxHp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                if (GameData.heroes[heroIndex].hp > GameData.heroes[heroIndex].maxHp) {
                                    GameData.heroes[heroIndex].hp = GameData.heroes[heroIndex].maxHp;
                                }

                                GameData.heroes[heroIndex].mp += (GameData.heroes[heroIndex].maxMp << 10) / 100 * GameData.itemData[itemId][2] + GameData.itemData[itemId][3] >> 10;
                                if (GameData.heroes[heroIndex].mp > GameData.heroes[heroIndex].maxMp) {
                                    GameData.heroes[heroIndex].mp = GameData.heroes[heroIndex].maxMp;
                                }
                        }
                    }

                    // One unit is used up after healing, whether one hero or all were affected.
                    removeInventoryAt(slotIndex);
                    this.message = "使用成功";
                    return true;
                }

                // Data with bits 12 or 13 set cannot be used from this menu, and the item stays.
                this.message = "此药品无法使用";
                return false;
            default:
                return true;
        }
    }

    /**
     * Equips itemId from inventory row slotIndex onto a hero. The eight statBonus entries (the
     * new item's bonuses less those of the item it replaces) are added to the hero's stats, then
     * hp and mp are clamped to the new maximums, so a lowered maxHp never leaves hp above it.
     */
    private void equipItem(int heroIndex, int itemId, int slotIndex, boolean autoEquip) {
        int equipSlot = 0;
        // Type to equipment slot: types 0..3 share slot 0, and types 4 to 8 take slots 1 to 5.
        switch (GameData.itemData[itemId][0] & 255) {
            case 0:
            case 1:
            case 2:
            case 3:
                equipSlot = 0;
                break;
            case 4:
                equipSlot = 1;
                break;
            case 5:
                equipSlot = 2;
                break;
            case 6:
                equipSlot = 3;
                break;
            case 7:
                equipSlot = 4;
                break;
            case 8:
                equipSlot = 5;
        }

        // itemData columns 2..9 hold an equipment's bonuses.
        for (int i = 0; i < 8; i++) {
            // The change is the new item's bonus minus the one it replaces, with an empty slot
            // counting as 0. For example, a new attack of 12 over an old 8 gives +4.
            this.statBonus[i] = GameData.itemData[itemId][2 + i] - (GameData.heroes[this.heroIndex].equipment[equipSlot] == -1 ? 0 : GameData.itemData[GameData.heroes[this.heroIndex].equipment[equipSlot]][2 + i]);
        }

        GameData.heroes[heroIndex].attack += this.statBonus[0];
        GameData.heroes[heroIndex].defense += this.statBonus[1];
        GameData.heroes[heroIndex].speed += this.statBonus[2];
        GameData.heroes[heroIndex].magic += this.statBonus[3];
        GameData.heroes[heroIndex].resist += this.statBonus[4];
        GameData.heroes[heroIndex].luck += this.statBonus[5];
        GameData.heroes[heroIndex].maxHp += this.statBonus[6];
        GameData.heroes[heroIndex].maxMp += this.statBonus[7];
        if (GameData.heroes[heroIndex].maxHp < GameData.heroes[heroIndex].hp) {
            GameData.heroes[heroIndex].hp = GameData.heroes[heroIndex].maxHp;
        }

        if (GameData.heroes[heroIndex].maxMp < GameData.heroes[heroIndex].mp) {
            GameData.heroes[heroIndex].mp = GameData.heroes[heroIndex].maxMp;
        }

        // the previously equipped item goes back into the inventory
        if (GameData.heroes[this.heroIndex].equipment[equipSlot] != -1) {
            // The replaced item is not of type 100, so addInventoryItem stacks it or appends it at
            // the end, leaving row slotIndex where it was for the removal below.
            addInventoryItem(GameData.heroes[this.heroIndex].equipment[equipSlot], 1);
        }

        GameData.heroes[this.heroIndex].equipment[equipSlot] = (short) itemId;
        // One unit of the newly equipped item leaves the inventory.
        removeInventoryAt(slotIndex);
        if (autoEquip) {
            this.slotIndex = equipSlot;
        }

    }

    /**
     * Returns the next level as text, or 满级 once the level reaches the maximum. The listed skills
     * cap at 1, all others at 2. For example, skill 1 at level 1 gives 2级, and skill 0 at level 1
     * gives 满级.
     */
    private String levelText(int skill) {
        int level = GameData.heroes[this.heroIndex].skillLevel(skill);
        int maxLevel;
        switch (skill) {
            case 0:
            case 4:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                maxLevel = 1;
                break;
            default:
                maxLevel = 2;
                break;
        }

        if (level < maxLevel) {
            return level + 1 + "级";
        } else {
            return "满级";
        }
    }

    /**
     * Returns the hint added after a skill's description. Skills 0, 4 and 7 get one hint, 10 to 13
     * another, and every other id, including those not listed, gets the default.
     */
    private static String upgradeHint(int skill) {
        switch (skill) {
            case 0:
            case 4:
            case 7:
                return "，只能在紫府中升级";
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            default:
                return "，可以在升级技能修士中升级";
            case 10:
            case 11:
            case 12:
            case 13:
                return "，可以在升级技能修士中升级，只能升级一次";
        }
    }

    /**
     * Drops the icon images, so reset must run again before the next paint. It is safe to call
     * twice, because the null check skips the loop.
     */
    public final void releaseIcons() {
        if (this.icons != null) {
            for (int i = 0; i < this.icons.length; i++) {
                this.icons[i] = null;
            }

            this.icons = null;
        }

        this.tickCounter = 0;
    }
}
