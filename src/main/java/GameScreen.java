/*
 * Runs the menus, settings, intro, role, map and level pickers and the two shop screens of a J2ME
 * game on one canvas. The byte field state picks the screen, and the same number selects the
 * branch taken in handleKey, render and tick. handleKey reads a key code, moves a cursor or calls
 * setState, which zeroes frameTick, sets up the target screen and calls GameCanvas.refresh. tick
 * advances the animation counters that render reads. Static fields hold money, bought items and
 * the map and level unlock limits, so they outlive this instance and are read by the game it
 * starts.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One instance serves every screen, and state alone chooses the behaviour. Adding a screen means
 * adding a case to handleKey, render and tick, plus a case in setState if its cursors need reset
 * values on entry.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    /**
     * Used only to ask the platform to open a web address in states 8 and 52.
     */
    private MIDlet midlet;
    /**
     * Assigned only inside setState, so every change of screen also resets frameTick and calls
     * GameCanvas.refresh. Values not matched in a switch do nothing in that method.
     */
    private byte state;
    /**
     * Main-menu row, from 0 to GameCanvas.menuCount - 1, wrapping at both ends. States 5, 6 and 51
     * also use it to choose which row of the "caidan" strip they draw as a header.
     */
    private byte menuIndex = 0;

    /**
     * Selects image "guide" + guideIndex in state 23, clamped to 0..2 with no wrap.
     */
    private byte guideIndex = 0;

    /**
     * Page within state 8: 0 for the first page, 1 for the second. setState(8) resets it to 0.
     */
    private byte subState = 0;

    /**
     * Shop choice in state 24. It goes up only while it is 0 or less, so it stays at 0 or 1; 0
     * opens state 25 and 1 opens state 26.
     */
    private byte marketIndex = 0;
    /**
     * Index into itemStates, 0..4. The price of the item at this index is 500 * (itemIndex + 2),
     * so it runs from 1000 for index 0 to 3000 for index 4.
     */
    private byte itemIndex = 0;
    /**
     * Row of the three-purchase list in state 26, 0..2.
     */
    private byte renjuIndex = 0;

    /**
     * Role cursor, 0..2, reset to 0 each time setState enters state 4.
     */
    private byte roleIndex = 0;

    /**
     * One-based map number, 1..6. Arrays indexed by map use mapIndex - 1.
     */
    private byte mapIndex = 1;

    /**
     * One-based level number, 1..6, checked against levelLimits[mapIndex - 1].
     */
    private byte levelIndex = 1;

    /**
     * Shared balance. Purchases here subtract the price only after checking money >= price, so a
     * purchase made here never takes it below zero.
     */
    public static int money = 0;

    /**
     * Set to 3 by the third purchase in state 26. That purchase is allowed only while the value is
     * 0, and the shop marks it as owned while it is above 0.
     */
    public static byte thunderCount = 0;

    /**
     * Each of these two flags marks a one-time purchase in state 26. Once true, the matching key
     * press changes nothing.
     */
    public static boolean shieldBought = false;
    public static boolean extraLivesBought = false;

    // 0 = not bought, 1 = bought, 2 = equipped
    public static byte[] itemStates = new byte[]{2, 0, 0, 0, 0};


    /**
     * Maps 1 through unlockedMaps can be entered from state 14. Higher maps are refused and drawn
     * with a lock overlay.
     */
    public static byte unlockedMaps = 1;

    /**
     * Highest enterable level for each of the six maps, indexed by map number - 1. With limit 2,
     * levels 1 and 2 open and levels 3 to 6 are drawn locked.
     */
    public static byte[] levelLimits = new byte[]{1, 1, 1, 1, 1, 1};

    public static int highScore = 0;

    /**
     * Sound-settings row: 0 for the upper half of the "sound" image, 1 for the lower half.
     * setState(5) derives it from GameCanvas.soundOn, so the cursor starts in step with the
     * setting.
     */
    private byte soundCursor;

    /**
     * Counts ticks in state 0. It is incremented before the test, so the move to state 10 happens
     * on the 41st tick.
     */
    private byte splashTimer = 0;
    /**
     * While true, each render in state 7 moves the intro text up by one pixel. It goes false once
     * scrollY passes the image height, so the text stops there.
     */
    private boolean introPlaying = true;

    /**
     * Animation clock, zeroed by every setState. tick advances it only in the animated states.
     * render divides it to get frames, for example frameTick / 4 % 2 flips an arrow's 3-pixel bob
     * every 4 ticks.
     */
    private int frameTick = 0;

    // 0 = nothing shown, 1 = purchase succeeded, 2 = not enough money
    private int purchaseResult = 0;

    /**
     * While true, tick advances menuAnimTick. render clears it once menuAnimTick reaches 6, which
     * freezes the slide-in. Every menu cursor move sets it again so the slide replays.
     */
    private boolean menuDirty = true;
    
    /**
     * Slide position of the "menu_dao" strip, drawn at x = -49 + 19 * menuAnimTick. Tick 0 gives
     * -49 and tick 6 gives 65, the width of the cap drawn at x 0. On the cover, the same counter
     * blinks the prompt.
     */
    private int menuAnimTick = 0;

    /**
     * Normal start-up path: sets the tag, resets the shared canvas, then enters state 1.
     */
    public GameScreen(MIDlet midlet) {
        this.midlet = midlet;
        GameCanvas.startTag = "GAMESTART";
        GameCanvas.resetCanvas();
        setState((byte) 1);
    }

    /**
     * Return path into a given screen with a cursor restored from value: the menu row for state 3,
     * the map number for states 14 and 15. setState runs first, so its resets cannot overwrite the
     * restored value. levelIndex keeps its initial 1, and GameCanvas.resetCanvas is not called
     * here.
     */
    public GameScreen(MIDlet midlet, byte state, int value) {
        this.midlet = midlet;
        GameCanvas.startTag = "GAMESTART";
        setState(state);
        switch (state) {
            case 3:
                menuIndex = (byte) value;
                break;
            case 14:
            case 15:
                mapIndex = (byte) value;
                break;
        }
        GameCanvas.cleanUp();
    }

    /**
     * Dispatches one key code by state. Each branch returns, and codes a state does not list are
     * ignored. Lists use -3 and -4 to step left and right; the sound and state 26 screens use -1
     * and -2 instead.
     */
    public final void handleKey(int keyCode) {
        switch (this.state) {
            case 0:
                return;
            case 1:
                // Any key leaves this screen: -7 turns sound off, -6 turns it on, and any other
                // key keeps the current setting.
                if (keyCode == -7) {
                    GameCanvas.soundOn = false;
                } else if (keyCode == -6) {
                    GameCanvas.soundOn = true;
                }
                setState((byte) 2);
                return;
            case 2:
                // Only -7 skips the intro. Otherwise tick moves to the menu once frameTick passes
                // 135.
                if (keyCode == -7) {
                    setState((byte) 3);
                    return;
                }
                return;
            case 3:
                // While the cover is up, the first key only dismisses it, playing "menus" if sound
                // is on, and restarts the slide. It never also counts as a menu choice.
                if (GameCanvas.coverShown) {
                    if (GameCanvas.soundOn) {
                        GameCanvas.playSound("menus");
                    }
                    GameCanvas.coverShown = false;
                    menuAnimTick = 0;
                    return;
                }
                switch (keyCode) {
                    case -5:
                        // Menu rows: 0 opens the guide (23), 1 role select (4), 2 starts FruitGame
                        // with no arguments, 3 opens state 6, 4 sound settings (5), 5 state 51,
                        // and 6 exits. Every branch here returns, default included, so control
                        // never falls into case -4.
                        switch (menuIndex) {
                            case 0:
                                setState((byte) 23);
                                return;
                            case 1:
                                setState((byte) 4);
                                return;
                            case 2:
                                // GameCanvas.refresh runs before the current screen is replaced,
                                // the same call setState makes on a state change.
                                GameCanvas.refresh();
                                GameMain.currentScreen = new FruitGame();
                                return;
                            case 3:
                                setState((byte) 6);
                                return;
                            case 4:
                                setState((byte) 5);
                                return;
                            case 5:
                                setState((byte) 51);
                                return;
                            case 6:
                                // Shared resources are released before the application is asked to
                                // exit.
                                GameCanvas.cleanUp();
                                Enduremidlet.exitApp();
                                System.out.println("退出");
                                return;
                            default:
                                return;
                        }
                    case -4:
                        // Moves down with wrap. With menuCount 7, index 5 goes to 6 and index 6
                        // goes back to 0.
                        if (menuIndex < GameCanvas.menuCount - 1) {
                            menuIndex++;
                            menuDirty = true;
                            menuAnimTick = 0;
                            return;
                        }
                        if (menuIndex == GameCanvas.menuCount - 1) {
                            menuIndex = 0;
                            menuDirty = true;
                            menuAnimTick = 0;
                            return;
                        }
                        return;
                    case -3:
                        // Moves up with wrap, from 0 to menuCount - 1.
                        if (menuIndex > 0) {
                            menuIndex--;
                            menuDirty = true;
                            menuAnimTick = 0;
                            return;
                        }
                        if (menuIndex == 0) {
                            menuIndex = (byte) (GameCanvas.menuCount - 1);
                            menuDirty = true;
                            menuAnimTick = 0;
                            return;
                        }
                        return;
                }
                return;
            case 4:
                // Role select: -5 opens the shop (24), -6 opens map choice (14), -7 returns to the
                // menu. -3 and -4 clamp roleIndex to 0..2.
                switch (keyCode) {
                    case -5:
                        setState((byte) 24);
                        return;
                    case -4:
                        if (roleIndex < 2) {
                            roleIndex++;
                            return;
                        }
                        return;
                    case -3:
                        if (roleIndex > 0) {
                            roleIndex--;
                            return;
                        }
                        return;
                    case -7:
                        setState((byte) 3);
                        return;
                    case -6:
                        setState((byte) 14);
                        return;
                    default:
                        return;
                }
            case 5:
                // -7 leaves with menuIndex reset to 0, so the menu reopens on its first row.
                switch (keyCode) {
                    case -7:
                        menuIndex = 0;
                        this.soundCursor = 0;
                        setState((byte) 3);
                        return;
                    case -2:
                        // Moving down to row 1 clears soundOn before calling
                        // GameCanvas.toggleSound. Moving up sets soundOn and plays a sample so the
                        // change can be heard. A press that would not move the cursor changes
                        // nothing.
                        if (this.soundCursor == 0) {
                            this.soundCursor = 1;
                            GameCanvas.soundOn = false;
                            GameCanvas.toggleSound();
                            return;
                        }
                        return;
                    case -1:
                        if (this.soundCursor == 1) {
                            this.soundCursor = 0;
                            GameCanvas.soundOn = true;
                            GameCanvas.playSound("menus");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 6:
                // The help screen (6) and state 51 both return to the menu on -7 only, resetting
                // menuIndex to 0.
                if (keyCode == -7) {
                    menuIndex = 0;
                    setState((byte) 3);
                    return;
                }
                return;
            case 7:
                return;
            case 8:
                // First page: -6 goes to the second page, -7 to the menu. On the second page, -7
                // only clears GameCanvas.urlBusy, and -6 asks the platform to open a web address.
                // The finally block clears urlBusy whether or not the request throws.
                switch (this.subState) {
                    case 0:
                        if (keyCode == -6) {
                            subState = 1;
                            return;
                        }
                        if (keyCode == -7) {
                            setState((byte) 3);
                            return;
                        }
                        return;
                    case 1:
                        if (keyCode == -7) {
                            GameCanvas.urlBusy = false;
                            return;
                        }
                        if (keyCode == -6) {
                            try {
                                midlet.platformRequest("http://wap.publisher.example");
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                                System.out.println("Open URL fail");
                            } finally {
                                GameCanvas.urlBusy = false;
                            }
                        }
                        return;
                    default:
                        return;
                }
            case 9:
                return;
            case 14:
                switch (keyCode) {
                    case -5:
                    case -6:
                        // Entering a map needs mapIndex <= unlockedMaps. With unlockedMaps 2, map
                        // 3 is refused here and drawn locked by render.
                        if (mapIndex <= unlockedMaps) {
                            setState((byte) 15);
                            return;
                        }
                        return;
                    case -4:
                        // Both arrow keys clamp to 1..6. Backing out with -7 resets the map to 1.
                        if (mapIndex < 6) {
                            mapIndex++;
                            return;
                        }
                        return;
                    case -3:
                        if (mapIndex > 1) {
                            mapIndex--;
                            return;
                        }
                        return;
                    case -7:
                        mapIndex = 1;
                        setState((byte) 4);
                        return;
                    default:
                        return;
                }
            case 15:
                switch (keyCode) {
                    case -5:
                    case -6:
                        // A level starts only if it is within the map's limit. With map 2 and
                        // levelLimits[1] == 1, only level 1 starts a FruitGame, and pressing on
                        // level 2 does nothing.
                        if (levelIndex <= levelLimits[mapIndex - 1]) {
                            GameCanvas.refresh();
                            GameMain.currentScreen = new FruitGame(mapIndex, levelIndex);
                            return;
                        }
                        return;
                    case -4:
                        if (levelIndex < 6) {
                            levelIndex++;
                            return;
                        }
                        return;
                    case -3:
                        if (levelIndex > 1) {
                            levelIndex--;
                            return;
                        }
                        return;
                    // Going back resets the level to 1 but keeps mapIndex, so the map screen
                    // reopens on the same map.
                    case -7:
                        levelIndex = 1;
                        setState((byte) 14);
                        return;
                    default:
                        return;
                }
            case 23:
                // Guide pages clamp to 0..2. -7 resets the page so the guide reopens at page 0.
                switch (keyCode) {
                    case -4:
                        if (guideIndex < 2) {
                            guideIndex++;
                            return;
                        }
                        return;
                    case -3:
                        if (guideIndex > 0) {
                            guideIndex--;
                            return;
                        }
                        return;
                    case -7:
                        guideIndex = 0;
                        setState((byte) 3);
                        return;
                    default:
                        return;
                }
            case 24:
                switch (keyCode) {
                    case -5:
                    case -6:
                        // -5 and -6 both open the item shop (25) when marketIndex is 0 and state
                        // 26 otherwise.
                        if (marketIndex == 0) {
                            setState((byte) 25);
                            return;
                        } else {
                            setState((byte) 26);
                            return;
                        }
                    case -4:
                        if (marketIndex <= 0) {
                            marketIndex++;
                            return;
                        }
                        return;
                    case -3:
                        if (marketIndex > 0) {
                            marketIndex--;
                            return;
                        }
                        return;
                    case -7:
                        marketIndex = 0;
                        setState((byte) 4);
                        return;
                    default:
                        return;
                }
            case 25:
                // Item shop. A key that moves the cursor or leaves the screen clears
                // purchaseResult, so a message belongs to the item it was shown for.
                switch (keyCode) {
                    case -6:
                        // buy the selected item
                        if (itemStates[itemIndex] == 0) {
                            // Buying works only from state 0 (not bought). For index 1 the price
                            // is 500 * 3 = 1500: with money 1200 the result is 2 and nothing
                            // changes, with 2000 money drops to 500 and the item becomes 1.
                            if (money >= 500 * (itemIndex + 2)) {
                                itemStates[itemIndex] = 1;
                                money -= 500 * (itemIndex + 2);
                                this.purchaseResult = 1;
                            } else {
                                this.purchaseResult = 2;
                            }
                        }
                        return;
                    case -5:
                        // equip the selected item
                        if (itemStates[itemIndex] == 1) {
                            // Equipping works only on a bought, unequipped item. This loop first
                            // demotes every entry at 2, so after an equip exactly one item is
                            // equipped.
                            for (int k = 0; k < itemStates.length; k++) {
                                if (itemStates[k] == 2) {
                                    itemStates[k] = 1;
                                }
                            }
                            itemStates[itemIndex] = 2;
                            this.purchaseResult = 0;
                        }
                        return;
                    case -4:
                        if (itemIndex < 4) {
                            itemIndex++;
                            this.purchaseResult = 0;
                            return;
                        }
                        return;
                    case -3:
                        if (itemIndex > 0) {
                            itemIndex--;
                            this.purchaseResult = 0;
                            return;
                        }
                        return;
                    case -7:
                        itemIndex = 0;
                        this.purchaseResult = 0;
                        setState((byte) 24);
                        return;
                    default:
                        return;
                }
            case 26:
                // State 26 is a vertical list, so it steps with -1 and -2, clamped to 0..2. -5 and
                // -6 both buy.
                switch (keyCode) {
                    case -5:
                    case -6:
                        // Fixed prices here: 2000, 5000 and 3000. Each purchase is refused while
                        // the item is already owned; for the third, that means while thunderCount is
                        // above 0.
                        switch (renjuIndex) {
                            case 0:
                                if (!shieldBought) {
                                    if (money >= 2000) {
                                        shieldBought = true;
                                        money -= 2000;
                                        this.purchaseResult = 1;
                                    } else {
                                        this.purchaseResult = 2;
                                    }
                                }
                                return;
                            case 1:
                                if (!extraLivesBought) {
                                    if (money >= 5000) {
                                        extraLivesBought = true;
                                        money -= 5000;
                                        this.purchaseResult = 1;
                                    } else {
                                        this.purchaseResult = 2;
                                    }
                                }
                                return;
                            case 2:
                                if (thunderCount == 0) {
                                    if (money >= 3000) {
                                        // The purchase grants a count of 3 rather than setting a
                                        // flag.
                                        thunderCount = 3;
                                        money -= 3000;
                                        this.purchaseResult = 1;
                                    } else {
                                        this.purchaseResult = 2;
                                    }
                                }
                                return;
                            default:
                                return;
                        }
                    case -2:
                        if (renjuIndex < 2) {
                            renjuIndex++;
                            this.purchaseResult = 0;
                            return;
                        }
                        return;
                    case -1:
                        if (renjuIndex > 0) {
                            renjuIndex--;
                            this.purchaseResult = 0;
                            return;
                        }
                        return;
                    case -7:
                        renjuIndex = 0;
                        this.purchaseResult = 0;
                        setState((byte) 24);
                        return;
                    default:
                        return;
                }
            case 51:
                // Only -7 leaves state 51, back to the menu's first row.
                if (keyCode == -7) {
                    menuIndex = 0;
                    setState((byte) 3);
                    return;
                }
                return;
            case 52:
                // -7 exits at once. -6 asks the platform to open a web address and clears urlBusy
                // afterwards, whether or not the request fails.
                if (keyCode == -7) {
                    Enduremidlet.exitApp();
                    return;
                }
                if (keyCode == -6) {
                    try {
                        midlet.platformRequest("http://games.publisher.example/gamecms/go/more");
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                        System.out.println("Open URL fail");
                    } finally {
                        GameCanvas.urlBusy = false;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void stop() {
    }

    /**
     * Draws the current screen by loading each image by name through GameCanvas.loadImage.
     * Centring uses (screen - size) >> 1, so a 176-pixel image on a 240-pixel screen lands at x
     * 32. States not matched draw nothing.
     */
    public final void render(Graphics g) {
        switch (this.state) {
            case 0:
                // The white fill is drawn first so the area around the centred logo is blank.
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(GameCanvas.loadImage("logo"), (screenWidth - GameCanvas.loadImage("logo").getWidth()) >> 1, (screenHeight - GameCanvas.loadImage("logo").getHeight()) >> 1, 0);
                return;
            case 1:
                g.drawImage(GameCanvas.loadImage("setsound"), 0, 0, 0);
                return;
            case 2:
                // The intro timeline counts steps of 5 ticks, frameTick / 5. The backdrop shows
                // for steps 0..17. Steps 0..3 alternate two 42-pixel frames of "pao" by step % 2.
                if (this.frameTick / 5 < 18) {
                    g.drawImage(GameCanvas.loadImage("beijing01"), 0, 0, 0);
                    g.drawImage(GameCanvas.loadImage("yue"), (screenWidth - GameCanvas.loadImage("yue").getWidth()) >> 1, (screenHeight - GameCanvas.loadImage("yue").getHeight()) >> 1, 0);
                }
                if (this.frameTick / 5 < 4) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("pao"), 42 * (this.frameTick / 5 % 2), 0, (screenWidth - 42) >> 1, screenHeight - 60 - 30, 42, 30, g);
                } else if (this.frameTick / 5 < 11) {
                    // Steps 4..10 pick 35-pixel columns of "tiao". Steps 4..7 draw 95 pixels above
                    // the bottom, step 6 overlays two columns, step 8 draws none, and steps 9 and
                    // 10 are centred.
                    switch (this.frameTick / 5) {
                        case 4:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 0, 0, (screenWidth - 35) >> 1, screenHeight - 60 - 35, 35, 35, g);
                            break;
                        case 5:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 1, 0, (screenWidth - 35) >> 1, screenHeight - 60 - 35, 35, 35, g);
                            break;
                        case 6:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 1, 0, (screenWidth - 35) >> 1, screenHeight - 60 - 35, 35, 35, g);
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 4, 0, (screenWidth - 35) >> 1, screenHeight - 60 - 35, 35, 35, g);
                            break;
                        case 7:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 5, 0, (screenWidth - 35) >> 1, screenHeight - 60 - 35, 35, 35, g);
                            break;
                        case 9:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 4, 0, (screenWidth - 35) >> 1, (screenHeight - 35) >> 1, 35, 35, g);
                            break;
                        case 10:
                            GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 2, 0, (screenWidth - 35) >> 1, (screenHeight - 35) >> 1, 35, 35, g);
                            break;
                    }
                } else if (this.frameTick / 5 < 16) {
                    // Steps 11..15 hold column 3. Steps 16..19 show the left half of "zhengyan"
                    // and steps 20..21 its right half.
                    GameCanvas.drawRegion(GameCanvas.loadImage("tiao"), 35 * 3, 0, (screenWidth - 35) >> 1, (screenHeight - 35) >> 1, 35, 35, g);
                } else if (this.frameTick / 5 < 20) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("zhengyan"), 0, 0, (screenWidth - GameCanvas.loadImage("zhengyan").getWidth() / 2) >> 1, (screenHeight - GameCanvas.loadImage("zhengyan").getHeight()) >> 1, GameCanvas.loadImage("zhengyan").getWidth() / 2, GameCanvas.loadImage("zhengyan").getHeight(), g);
                } else if (this.frameTick / 5 < 22) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("zhengyan"), GameCanvas.loadImage("zhengyan").getWidth() / 2, 0, (screenWidth - GameCanvas.loadImage("zhengyan").getWidth() / 2) >> 1, (screenHeight - GameCanvas.loadImage("zhengyan").getHeight()) >> 1, GameCanvas.loadImage("zhengyan").getWidth() / 2, GameCanvas.loadImage("zhengyan").getHeight(), g);
                } else if (this.frameTick < 113) {
                    g.drawImage(GameCanvas.loadImage("hei03"), 0, 0, 0);
                } else if (this.frameTick < 115) {
                    g.drawImage(GameCanvas.loadImage("hei04"), 0, 0, 0);
                } else if (this.frameTick < 119) {
                    g.drawImage(GameCanvas.loadImage("hei05"), 0, 0, 0);
                } else if (this.frameTick < 122) {
                    g.drawImage(GameCanvas.loadImage("hei06"), 0, 0, 0);
                } else if (this.frameTick < 124) {
                    g.drawImage(GameCanvas.loadImage("hei07"), 0, 0, 0);
                } else if (this.frameTick < 126) {
                    g.drawImage(GameCanvas.loadImage("hei08"), 0, 0, 0);
                } else if (this.frameTick / 5 < 26) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                }
                // Drawn after the timeline so the skip label stays on top in the bottom-right
                // corner every frame.
                g.drawImage(GameCanvas.loadImage("tiaoguo"), screenWidth - GameCanvas.loadImage("tiaoguo").getWidth(), screenHeight - GameCanvas.loadImage("tiaoguo").getHeight(), 0);
                return;
            case 3:
                if (GameCanvas.coverShown) {
                    g.drawImage(GameCanvas.loadImage("cover"), 0, 0, 0);
                    // menuAnimTick keeps rising on the cover because menuDirty is cleared only in
                    // the other branch. The prompt therefore shows for 4 ticks and hides for 4.
                    if (menuAnimTick / 4 % 2 == 0) {
                        g.drawImage(GameCanvas.loadImage("anykey"), (screenWidth - GameCanvas.loadImage("anykey").getWidth()) >> 1, screenHeight - 30, 0);
                    }
                } else {
                    g.drawImage(GameCanvas.loadImage("cover"), 0, 0, 0);
                    // "caidan" is cut into menuCount rows of equal height. With height 210 and
                    // menuCount 7, each row is 30 pixels, and menuIndex 2 reads from y 60.
                    GameCanvas.drawRegion(GameCanvas.loadImage("caidan"), 0, GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount * menuIndex, (screenWidth - GameCanvas.loadImage("caidan").getWidth()) >> 1, screenHeight - 30, GameCanvas.loadImage("caidan").getWidth(), GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount, g);
                    // Clearing menuDirty at 6 stops tick from moving the strip past x 65.
                    if(menuAnimTick >= 6) menuDirty = false;
                    GameCanvas.drawRegion(GameCanvas.loadImage("menu_dao"), 65, 0, -49+menuAnimTick*19, screenHeight - 52, 257, 56, g);
                    GameCanvas.drawRegion(GameCanvas.loadImage("menu_dao"), 0, 0, 0, screenHeight - 50, 65, 56, g);
                    if(menuAnimTick >= 4) {
                        // After menuAnimTick reaches 4, frameTick / 4 % 5 picks one of five glint
                        // frames, each lasting 4 ticks, for a 20-tick cycle. The menu row is drawn
                        // again afterwards so it sits above the strip.
                        if(frameTick/4%5==0) GameCanvas.drawRegion(GameCanvas.loadImage("menu_daoguang"), 0, 0, 65, screenHeight - 31, 9, 9, g);
                        if(frameTick/4%5==1) GameCanvas.drawRegion(GameCanvas.loadImage("menu_daoguang"), 9, 0, 77, screenHeight - 31, 23, 16, g);
                        if(frameTick/4%5==2) GameCanvas.drawRegion(GameCanvas.loadImage("menu_daoguang"), 35, 0, 106, screenHeight - 31, 23, 16, g);
                        if(frameTick/4%5==3) GameCanvas.drawRegion(GameCanvas.loadImage("menu_daoguang"), 60, 0, 128, screenHeight - 31, 23, 16, g);
                        if(frameTick/4%5==4) GameCanvas.drawRegion(GameCanvas.loadImage("menu_daoguang"), 85, 0, 150, screenHeight - 31, 11, 16, g);
                        GameCanvas.drawRegion(GameCanvas.loadImage("caidan"), 0, GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount * menuIndex, (screenWidth - GameCanvas.loadImage("caidan").getWidth()) >> 1, screenHeight - 30, GameCanvas.loadImage("caidan").getWidth(), GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount, g);
                    }
                }
                return;
            case 4:
                g.drawImage(GameCanvas.loadImage("Rolebg"), 0, 0, 0);
                g.drawImage(GameCanvas.loadImage("kuang"), (screenWidth - GameCanvas.loadImage("kuang").getWidth()) >> 1, 20, 0);
                switch (roleIndex) {
                    case 0:
                        // The role text sheet has 26-pixel rows, and row roleIndex is drawn at y
                        // 40.
                        GameCanvas.drawRegion(GameCanvas.loadImage("renzheshuoming"), 0, 0 * 26, (screenWidth - GameCanvas.loadImage("renzheshuoming").getWidth()) >> 1, 40, 170, 26, g);
                        break;
                    case 1:
                        GameCanvas.drawRegion(GameCanvas.loadImage("renzheshuoming"), 0, 1 * 26, (screenWidth - GameCanvas.loadImage("renzheshuoming").getWidth()) >> 1, 40, 170, 26, g);
                        break;
                    case 2:
                        GameCanvas.drawRegion(GameCanvas.loadImage("renzheshuoming"), 0, 2 * 26, (screenWidth - GameCanvas.loadImage("renzheshuoming").getWidth()) >> 1, 40, 170, 26, g);
                        break;
                }
                // "rz" + roleIndex holds two frames side by side. The source x is half the width
                // times (frameTick / 5 % 2), so frames swap every 5 ticks. The sprite's bottom
                // sits 55 pixels above the screen bottom.
                GameCanvas.drawRegion(GameCanvas.loadImage("rz" + roleIndex), GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2 * (frameTick / 5 % 2), 0, (screenWidth - GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2) >> 1, (screenHeight - 55 - GameCanvas.loadImage("rz" + roleIndex).getHeight()), GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2, GameCanvas.loadImage("rz" + roleIndex).getHeight(), g);

                // Role 0 shows only the right arrow, role 2 only the left, and role 1 both. This
                // matches the clamped range in handleKey.
                if (roleIndex == 0) {
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2) >> 1) + GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2 + 10 + 3 * (frameTick / 4 % 2), screenHeight - 55 - GameCanvas.loadImage("rz" + roleIndex).getHeight() / 2, 0);
                } else if (roleIndex == 2) {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 10 - 3 * (frameTick / 4 % 2), screenHeight - 55 - GameCanvas.loadImage("rz" + roleIndex).getHeight() / 2, 0);
                } else {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 10 - 3 * (frameTick / 4 % 2), screenHeight - 55 - GameCanvas.loadImage("rz" + roleIndex).getHeight() / 2, 0);
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2) >> 1) + GameCanvas.loadImage("rz" + roleIndex).getWidth() / 2 + 10 + 3 * (frameTick / 4 % 2), screenHeight - 55 - GameCanvas.loadImage("rz" + roleIndex).getHeight() / 2, 0);
                }
                // The name sheet has three equal rows, one per role, placed 10 pixels below the
                // frame.
                GameCanvas.drawRegion(GameCanvas.loadImage("RoleName"), 0, GameCanvas.loadImage("RoleName").getHeight() / 3 * roleIndex, (screenWidth - GameCanvas.loadImage("RoleName").getWidth()) >> 1, 20 + GameCanvas.loadImage("kuang").getHeight() + 10, GameCanvas.loadImage("RoleName").getWidth(), GameCanvas.loadImage("RoleName").getHeight() / 3, g);

                // "cd" is a sheet of 15-pixel rows. Rows 0, 1 and 3 are drawn at the bottom left,
                // right and centre here, and row 4 at the bottom right on states 5, 6 and 51.
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 0, 5, screenHeight - 20, 29, 15, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15, screenWidth - 29 - 5, screenHeight - 20, 29, 15, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15 * 3, (screenWidth - 29) / 2, screenHeight - 20, 29, 15, g);
                return;
            case 5:
                g.drawImage(GameCanvas.loadImage("bg01"), 0, 0, 0);
                g.drawImage(GameCanvas.loadImage("bg11"), 0, 120, 0);
                GameCanvas.drawRegion(GameCanvas.loadImage("caidan"), 0, GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount * menuIndex, (screenWidth - GameCanvas.loadImage("caidan").getWidth()) >> 1, 10, GameCanvas.loadImage("caidan").getWidth(), GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15 * 4, screenWidth - 29 - 5, screenHeight - 20, 29, 15, g);
                g.drawImage(GameCanvas.loadImage("sound"), (screenWidth - GameCanvas.loadImage("sound").getWidth()) >> 1, (screenHeight - GameCanvas.loadImage("sound").getHeight()) >> 1, 0);
                // The arrow drops by half the "sound" image height when soundCursor is 1, so it
                // points at the lower half.
                g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("sound").getWidth()) >> 1) - GameCanvas.loadImage("arrowr").getWidth() - 5, ((screenHeight - GameCanvas.loadImage("sound").getHeight()) >> 1) + GameCanvas.loadImage("sound").getHeight() / 2 * this.soundCursor, 0);
                return;
            case 6:
                g.drawImage(GameCanvas.loadImage("bg01"), 0, 0, 0);
                g.drawImage(GameCanvas.loadImage("bg11"), 0, 120, 0);
                GameCanvas.drawRegion(GameCanvas.loadImage("caidan"), 0, GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount * menuIndex, (screenWidth - GameCanvas.loadImage("caidan").getWidth()) >> 1, 10, GameCanvas.loadImage("caidan").getWidth(), GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15 * 4, screenWidth - 29 - 5, screenHeight - 20, 29, 15, g);
                // Centred from the fixed size 176 by 61 rather than from the loaded image.
                g.drawImage(GameCanvas.loadImage("bangzhu"), (screenWidth - 176) / 2, (screenHeight - 61) / 2, 0);
                return;
            case 7:
                g.drawImage(GameCanvas.loadImage("prebg"), 0, 0, 0);
                Image preImage = GameCanvas.loadImage("prezi");
                int preX = (screenWidth - GameCanvas.loadImage("prezi").getWidth()) >> 1;
                int preY = 45;

                // The clip window is 244 pixels tall from y 45. The image top is drawn at 45 + 244
                // - scrollY, so at scrollY 1 it starts at the window's bottom edge and then rises
                // one pixel per render call, not per tick.
                int preHeight = 244;
                // scroll the intro text upwards inside the clip window
                g.setClip(preX, preY, screenWidth, preHeight);
                g.setColor(0x00000000);
                if (introPlaying) {
                    GameCanvas.scrollY += 1;
                }
                if (GameCanvas.scrollY > preImage.getHeight()) {
                    introPlaying = false;
                }
                g.drawImage(preImage, preX, preY + preHeight - GameCanvas.scrollY, 0);
                // The full-screen clip is restored so the skip label and later frames are not cut
                // off.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(GameCanvas.loadImage("skip"), screenWidth - GameCanvas.loadImage("skip").getWidth() - 5, screenHeight - GameCanvas.loadImage("skip").getHeight() - 5, 0);
                return;
            case 8:
                // Page 0 is a black fill with two frames from GameCanvas.drawFrame. Page 1 is one
                // full image. Any other subState reaches the break and draws nothing.
                if (this.subState == 0) {
                    g.setColor(0x00000000);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    GameCanvas.drawFrame(GameCanvas.loadImage("logo/more"), 0, 20, 160, 200, 17, 1, g);
                    GameCanvas.drawFrame(GameCanvas.loadImage("logo/soundAsk"), 0, 0, 290, 240, 30, 1, g);
                    return;
                } else if (this.subState == 1) {
                    g.drawImage(GameCanvas.loadImage("logo/moreGame"), 0, 0, 0);
                    return;
                }
                break;
            case 9:
                return;
            case 14:
                g.drawImage(GameCanvas.loadImage("map07"), 0, 0, 0);
                // Map images are named by number, so mapIndex 3 loads "map03". "map08" holds the
                // names in 33-pixel rows, with row mapIndex - 1.
                g.drawImage(GameCanvas.loadImage("map0" + mapIndex), (screenWidth - GameCanvas.loadImage("map0" + mapIndex).getWidth()) >> 1, 40, 0);
                GameCanvas.drawRegion(GameCanvas.loadImage("map08"), 0, 33 * (mapIndex - 1), (screenWidth - GameCanvas.loadImage("map08").getWidth()) >> 1, 220, 85, 33, g);
                // Arrows follow the 1..6 clamp: only right on map 1, only left on map 6. Their x
                // is derived from half the width of "map08".
                if (mapIndex == 1) {
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) + GameCanvas.loadImage("map08").getWidth() / 2 + 30 + 3 * (frameTick / 4 % 2), 225, 0);
                } else if (mapIndex == 6) {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 30 - 3 * (frameTick / 4 % 2), 225, 0);
                } else {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 30 - 3 * (frameTick / 4 % 2), 225, 0);
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) + GameCanvas.loadImage("map08").getWidth() / 2 + 30 + 3 * (frameTick / 4 % 2), 225, 0);
                }
                // The lock overlay goes on maps above unlockedMaps, the same test handleKey uses
                // to refuse entry.
                if (mapIndex > unlockedMaps) {
                    g.drawImage(GameCanvas.loadImage("map09"), (screenWidth - GameCanvas.loadImage("map09").getWidth()) >> 1, 90, 0);
                }
                return;
            case 15:
                g.drawImage(GameCanvas.loadImage("bg06"), 0, 0, 0);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 0, 5, screenHeight - 20, 29, 15, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15, screenWidth - 5 - 29, screenHeight - 20, 29, 15, g);
                g.drawImage(GameCanvas.loadImage("guanword"), (screenWidth - GameCanvas.loadImage("guanword").getWidth()) >> 1, 20, 0);
                // "numberyellow" has 26-pixel digits, so level 3 reads from x 52. It is placed 56
                // pixels into the heading.
                GameCanvas.drawRegion(GameCanvas.loadImage("numberyellow"), (levelIndex - 1) * 26, 0, ((screenWidth - GameCanvas.loadImage("guanword").getWidth()) >> 1) + 56, 23, 26, 24, g);
                g.drawImage(GameCanvas.loadImage("guankashuoming"), (screenWidth - GameCanvas.loadImage("guankashuoming").getWidth()) >> 1, 230, 0);

                // Six tiles of 53 by 66 pixels, three per row at x = 35 + 63 * column, with rows
                // at y 80 and 150.
                for (int i = 0; i < 6; i++) {
                    if (i <= 2) {
                        GameCanvas.drawRegion(GameCanvas.loadImage("guankaxuanze"), 0 + 53 * i, 0, 35 + 63 * i, 80, 53, 66, g);
                    } else {
                        GameCanvas.drawRegion(GameCanvas.loadImage("guankaxuanze"), 0 + 53 * i, 0, 35 + 63 * (i - 3), 150, 53, 66, g);
                    }
                    // i is zero-based, so with limit 2 tiles i = 2..5, meaning levels 3..6, get
                    // the lock. That is the same set handleKey refuses with levelIndex <= limit.
                    if (i >= levelLimits[mapIndex - 1]) {
                        if (i <= 2) {
                            g.drawImage(GameCanvas.loadImage("guankalock"), 36 + 63 * i, 85, 0);
                        } else {
                            g.drawImage(GameCanvas.loadImage("guankalock"), 36 + 63 * (i - 3), 155, 0);
                        }
                    }
                }
                
                // Levels 1..3 frame the top row and 4..6 the bottom. Each frame has two parts 52
                // pixels apart vertically, stepping 60 pixels per level.
                if (levelIndex <= 3) {
                    g.drawImage(GameCanvas.loadImage("selectkuang"), 70 + 60 * (levelIndex - 1), 68, 0);
                    g.drawImage(GameCanvas.loadImage("selectkuang1"), 25 + 60 * (levelIndex - 1), 120, 0);
                } else {
                    g.drawImage(GameCanvas.loadImage("selectkuang"), 70 + 60 * (levelIndex - 4), 138, 0);
                    g.drawImage(GameCanvas.loadImage("selectkuang1"), 25 + 60 * (levelIndex - 4), 190, 0);
                }
                return;
            case 23:
                // Arrow positions reuse the "map08" width, so they match the map screen. Guide
                // page 0 shows only the right arrow and page 2 only the left.
                g.drawImage(GameCanvas.loadImage("guide" + guideIndex), 0, 0, 0);

                if (guideIndex == 0) {
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) + GameCanvas.loadImage("map08").getWidth() / 2 + 30 + 3 * (frameTick / 4 % 2), 225, 0);
                } else if (guideIndex == 2) {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 30 - 3 * (frameTick / 4 % 2), 225, 0);
                } else {
                    g.drawImage(GameCanvas.loadImage("arrowl"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) - GameCanvas.loadImage("arrowl").getWidth() - 30 - 3 * (frameTick / 4 % 2), 225, 0);
                    g.drawImage(GameCanvas.loadImage("arrowr"), ((screenWidth - GameCanvas.loadImage("map08").getWidth() / 2) >> 1) + GameCanvas.loadImage("map08").getWidth() / 2 + 30 + 3 * (frameTick / 4 % 2), 225, 0);
                }
                return;
            case 24:
                g.drawImage(GameCanvas.loadImage("market"), 0, 0, 0);
                // The pointer moves 100 pixels per shop choice and bobs 3 pixels every 4 ticks.
                g.drawImage(GameCanvas.loadImage("marketjiantouXia"), 60 + marketIndex * 100, 70 + (frameTick / 4 % 2) * 3, 0);

                GameCanvas.drawNumber(g, money, 5, 25, 12, 10, GameCanvas.loadImage("score"));
                System.out.println(money);
                return;
            case 25:
                g.drawImage(GameCanvas.loadImage("marketDao"), 0, 0, 0);
                // "daoming" holds one 50-pixel column per item, selected by itemIndex.
                GameCanvas.drawRegion(GameCanvas.loadImage("daoming"), 50 * itemIndex, 0, (screenWidth - 50) / 2 - 2, (screenHeight - 126) / 2 + 10, 50, 126, g);
                if (itemIndex == 0) {
                    // Arrows sit at the fixed x positions 22 and 155 and follow the 0..4 clamp.
                    g.drawImage(GameCanvas.loadImage("arrowr"), 155 + 3 * (frameTick / 4 % 2), screenHeight / 2, 0);
                } else if (itemIndex == 4) {
                    g.drawImage(GameCanvas.loadImage("arrowl"), 22 - 3 * (frameTick / 4 % 2), screenHeight / 2, 0);
                } else {
                    g.drawImage(GameCanvas.loadImage("arrowl"), 22 - 3 * (frameTick / 4 % 2), screenHeight / 2, 0);
                    g.drawImage(GameCanvas.loadImage("arrowr"), 155 + 3 * (frameTick / 4 % 2), screenHeight / 2, 0);
                }

                GameCanvas.drawRegion(GameCanvas.loadImage("marketdoming"), 0, 33 * itemIndex, (screenWidth - 85) / 2, 65, 85, 33, g);
                // The price shown uses the same 500 * (itemIndex + 2) that handleKey charges.
                GameCanvas.drawNumber(g, 500 * (itemIndex + 2), screenWidth / 2 - 20, 240, 12, 10, GameCanvas.loadImage("score"));
                // "goumaibiaozhi" row at y 48 marks a bought item (1) and row 0 an equipped one
                // (2). Nothing is drawn for 0.
                if (itemStates[itemIndex] == 1) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("goumaibiaozhi"), 0, 48, (screenWidth - 58) / 2, (screenHeight - 48) / 2, 58, 48, g);
                } else if (itemStates[itemIndex] == 2) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("goumaibiaozhi"), 0, 0, (screenWidth - 58) / 2, (screenHeight - 48) / 2, 58, 48, g);
                }
                // Message from the last buy attempt. It stays on screen until a cursor move or
                // exit clears it.
                switch (this.purchaseResult) {
                    case 1:
                        g.drawImage(GameCanvas.loadImage("buysuccess"), (screenWidth - 172) / 2, 270, 0);
                        break;
                    case 2:
                        g.drawImage(GameCanvas.loadImage("buyfail"), (screenWidth - 172) / 2, 270, 0);
                        break;
                }
                return;
            case 26:
                g.drawImage(GameCanvas.loadImage("marketRenju"), 0, 0, 0);
                // The pointer moves 50 pixels per row, starting at y 50.
                g.drawImage(GameCanvas.loadImage("marketjiantou"), 0, 50 + renjuIndex * 50, 0);

                // "shangdianzi" has 42-pixel rows, one per purchase.
                GameCanvas.drawRegion(GameCanvas.loadImage("shangdianzi"), 0, 42 * renjuIndex, (screenWidth - 193) / 2, 240, 193, 42, g);
                // Marks sit at x 175 and y 30, 90 and 150, 60 pixels apart, one for each of the
                // three purchases.
                if (shieldBought) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("goumaibiaozhi"), 0, 48, 175, 30, 58, 48, g);
                }
                if (extraLivesBought) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("goumaibiaozhi"), 0, 48, 175, 90, 58, 48, g);
                }
                if (thunderCount > 0) {
                    GameCanvas.drawRegion(GameCanvas.loadImage("goumaibiaozhi"), 0, 48, 175, 150, 58, 48, g);
                }
                switch (this.purchaseResult) {
                    case 1:
                        g.drawImage(GameCanvas.loadImage("buysuccess"), (screenWidth - 172) / 2, 200, 0);
                        break;
                    case 2:
                        g.drawImage(GameCanvas.loadImage("buyfail"), (screenWidth - 172) / 2, 200, 0);
                        break;
                }
                return;
            case 51:
                g.drawImage(GameCanvas.loadImage("bg01"), 0, 0, 0);
                g.drawImage(GameCanvas.loadImage("bg11"), 0, 120, 0);
                GameCanvas.drawRegion(GameCanvas.loadImage("caidan"), 0, GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount * menuIndex, (screenWidth - GameCanvas.loadImage("caidan").getWidth()) >> 1, 10, GameCanvas.loadImage("caidan").getWidth(), GameCanvas.loadImage("caidan").getHeight() / GameCanvas.menuCount, g);
                GameCanvas.drawRegion(GameCanvas.loadImage("cd"), 0, 15 * 4, screenWidth - 29 - 5, screenHeight - 20, 29, 15, g);
                g.drawImage(GameCanvas.loadImage("aboutzi"), (screenWidth - GameCanvas.loadImage("aboutzi").getWidth()) / 2, (screenHeight - GameCanvas.loadImage("aboutzi").getHeight()) / 2, 0);
                return;
            case 52:
                return;
        }
    }

    /**
     * Advances counters once per frame. States 1, 5, 6, 7 and 9 change nothing here, and states
     * not listed, such as 8, 51 and 52, do nothing either. State 7 scrolls inside render instead.
     */
    public final void tick() {
        switch (this.state) {
            case 0:
                splashTimer++;
                // Strictly greater than 40, so the 41st tick changes state.
                if (splashTimer > 40) {
                    setState((byte) 10);
                }
                return;
            case 1:
                return;
            case 2:
                this.frameTick++;
                // The intro runs 136 ticks, 0 through 135, then opens the menu. frameTick is
                // zeroed here and again by setState.
                if (this.frameTick > 135) {
                    this.frameTick = 0;
                    setState((byte) 3);
                    return;
                }
                return;
            case 3:
                this.frameTick++;
                // The slide counter moves only while menuDirty is set, so it freezes at 6 once
                // render clears that flag.
                if(menuDirty) menuAnimTick++;
                return;
            case 4:
                this.frameTick++;
                return;
            case 5:
            case 6:
            case 7:
            case 9:
                return;
            case 14:
                this.frameTick++;
                return;
            case 15:
                this.frameTick++;
                return;
            case 23:
                this.frameTick++;
                return;
            case 24:
                this.frameTick++;
                return;
            case 25:
                this.frameTick++;
                return;
            case 26:
                this.frameTick++;
                return;
        }
    }

    /**
     * Central state change. It zeroes frameTick for every target, resets the target's own cursor
     * or flags, then assigns state and calls GameCanvas.refresh. A caller that wants a non-default
     * cursor must set it after this call, as the second constructor does.
     */
    private void setState(byte newState) {
        this.frameTick = 0;
        switch (newState) {
            case 4:
                roleIndex = 0;
                break;
            case 5:
                // The cursor is derived from the current setting so the arrow starts on the row
                // that matches soundOn.
                if (GameCanvas.soundOn) {
                    this.soundCursor = 0;
                } else {
                    this.soundCursor = 1;
                }
                break;
            case 7:
                // 1 rather than 0, matching the scroll arithmetic in render. The text starts at
                // the bottom edge of the clip window.
                GameCanvas.scrollY = 1;
                introPlaying = true;
                break;
            case 8:
                this.subState = 0;
                break;
            case 9:
                // Only state 9 resets the shared canvas on entry.
                GameCanvas.resetCanvas();
                break;
        }
        this.state = newState;
        GameCanvas.refresh();
    }

    public final void run() {
    }
}
