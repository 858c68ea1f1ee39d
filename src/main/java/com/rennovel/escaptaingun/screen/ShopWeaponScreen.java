/*
 * Builds a weapon shop as a scene2d Group: a header with back and settings buttons and the coin
 * and life counts, one card per character, a scrolling row of weapon cards, and a play button.
 * Weapon stock counts are kept in the "shop" Preferences under the type name plus "_storage", and
 * each character's chosen weapon type is kept under the character's enum name. Clicking a
 * character card makes it current. Clicking a weapon card's button buys one when its stored count
 * is zero, or otherwise swaps the current character's weapon and returns the old one to stock.
 * Each change ends in reset(), which redraws every card and both labels from GameData and storage.
 */
package com.rennovel.escaptaingun.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.CharacterData;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameData;
import com.rennovel.escaptaingun.GameSprite;
import com.rennovel.escaptaingun.MyLabel;
import com.rennovel.escaptaingun.weapon.Weapon;
import com.rennovel.escaptaingun.weapon.WeaponBag;

import java.util.HashMap;

public class ShopWeaponScreen extends Group {
    /**
     * Suffix appended to a weapon type name to form its stock key, so DANLASER is stored under
     * "DANLASER_storage".
     */
    private static final String _STORAGE = "_storage";

    /**
     * Opened when the class is initialised and shared by every instance and by the static helpers
     * below, so Gdx.app must already exist by then.
     */
    static Preferences storage = Gdx.app.getPreferences("shop");
    public static int getInt(String key, int def) {
        return storage.getInteger(key, def);
    }

    /**
     * Flushing on every write puts each changed count on disk at once, so a change survives if the
     * app closes before any later write.
     */
    public static void putInt(String key, int val) {
        storage.putInteger(key, val);
        storage.flush();
    }

    public static String getString(String key, String def) {
        return storage.getString(key, def);
    }

    public static void putString(String key, String val) {
        storage.putString(key, val);
        storage.flush();
    }


    /**
     * Starting stock for a type that has no stored count yet. DAN1THANG starts at 10 and the rest
     * at 0, so on a fresh install only DAN1THANG shows "use" and the others must be bought.
     * getCurrentWeapon unboxes this value, so every type shown in the shop needs an entry here.
     */
    static final HashMap<Weapon.TypeWeapon, Integer> defWeapons = new HashMap<>();
    static {
        defWeapons.put(Weapon.TypeWeapon.DAN1THANG, 10);
        defWeapons.put(Weapon.TypeWeapon.DANNHANH, 0);
        defWeapons.put(Weapon.TypeWeapon.DANBANG, 0);
        defWeapons.put(Weapon.TypeWeapon.DANLASER, 0);
        defWeapons.put(Weapon.TypeWeapon.DANLUA, 0);
        defWeapons.put(Weapon.TypeWeapon.DANPHAOHOA, 0);
        defWeapons.put(Weapon.TypeWeapon.DANTOA, 0);
    }

    /**
     * HUD atlas region drawn for each weapon type. DAN1THANG and DANNHANH share "sung1", so their
     * cards look the same apart from the label.
     */
    static final HashMap<Weapon.TypeWeapon, String> defWeaponRegionNames = new HashMap<>();
    static {
        defWeaponRegionNames.put(Weapon.TypeWeapon.DAN1THANG, "sung1");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANNHANH, "sung1");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANBANG, "sung4");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANLASER, "sung6");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANLUA, "sung2");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANPHAOHOA, "sung5");
        defWeaponRegionNames.put(Weapon.TypeWeapon.DANTOA, "sung3");
    }
    /**
     * Label text shown on each weapon card.
     */
    static final HashMap<Weapon.TypeWeapon, String> defWeaponNames = new HashMap<>();
    static {
        defWeaponNames.put(Weapon.TypeWeapon.DAN1THANG, "straight");
        defWeaponNames.put(Weapon.TypeWeapon.DANNHANH, "straight");
        defWeaponNames.put(Weapon.TypeWeapon.DANBANG, "frozen");
        defWeaponNames.put(Weapon.TypeWeapon.DANLASER, "laser");
        defWeaponNames.put(Weapon.TypeWeapon.DANLUA, "flame");
        defWeaponNames.put(Weapon.TypeWeapon.DANPHAOHOA, "firework");
        defWeaponNames.put(Weapon.TypeWeapon.DANTOA, "spread");
    }
    /**
     * SHOP2 atlas region drawn as the bullet preview on each weapon card.
     */
    static final HashMap<Weapon.TypeWeapon, String> defBulletNames = new HashMap<>();
    static {
        defBulletNames.put(Weapon.TypeWeapon.DAN1THANG, "straight");
        defBulletNames.put(Weapon.TypeWeapon.DANNHANH, "straight");
        defBulletNames.put(Weapon.TypeWeapon.DANBANG, "frozen");
        defBulletNames.put(Weapon.TypeWeapon.DANLASER, "laser");
        defBulletNames.put(Weapon.TypeWeapon.DANLUA, "flame");
        defBulletNames.put(Weapon.TypeWeapon.DANPHAOHOA, "firework");
        defBulletNames.put(Weapon.TypeWeapon.DANTOA, "spread");
    }

    /**
     * Lowest GameData MAX_LEVEL_PLAYED value at which a weapon card unlocks. For example, DANLASER
     * at 2 unlocks once the player's highest level played is 2 or more. Entries of 0 unlock at
     * once, because the level read defaults to 0.
     */
    static final HashMap<Weapon.TypeWeapon, Integer> defWeaponLevelUnlocks = new HashMap<>();
    static {
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DAN1THANG, 0);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANNHANH, 0);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANBANG, 3);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANLASER, 2);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANLUA, 4);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANPHAOHOA, 5);
        defWeaponLevelUnlocks.put(Weapon.TypeWeapon.DANTOA, 1);
    }

    /**
     * The selectable characters in display order. avatar and name are SHOP2 region names, and data
     * is the CharacterData whose weapon the shop replaces. The constants read GameData.instance
     * when the enum is first used, so GameData must be set up before that.
     */
    public static enum CharacterWeapon {
        PO_WEAPON("po1", "namePo", GameData.instance.poData),
        PI_WEAPON("pi1", "namePi", GameData.instance.piData),
        CHI_WEAPON("chi1", "nameChi", GameData.instance.chiData);

        public String avatar, name;
        public CharacterData data;
        CharacterWeapon(String avatar, String name, CharacterData data) {
            this.avatar = avatar;
            this.name = name;
            this.data = data;
        }
    }

    /**
     * Called by a CharacterGroup's button with the card that was tapped.
     */
    interface CharacterGroupClick {
        void click(CharacterGroup characterGroup);
    }

    /**
     * Called by an ItemGroup's button: buy when the stored count for its type is zero, use
     * otherwise.
     */
    interface ItemBuyListener {
        void buy(ItemGroup itemGroup);
        void use(ItemGroup itemGroup);
    }

    GameButtonAbstract backButton, settingButton, playButton;

    /**
     * Cards filled in the constructor in enum and TypeWeapon declaration order. reset() walks both
     * arrays.
     */
    Array<CharacterGroup> characterGroups= new Array<>();
    Array<ItemGroup> itemGroups= new Array<>();

    /**
     * Card whose character's weapon the item buttons change. It is drawn at full size and opacity,
     * while the others are grayed.
     */
    CharacterGroup currentCharacterGroup;

    SoundPopup soundPopup;


    /**
     * Make the tapped card current, then redraw, so the other cards gray out and the weapon row
     * shows the new character's weapon as chosen.
     */
    CharacterGroupClick characterGroupClick = new CharacterGroupClick() {
        @Override
        public void click(CharacterGroup characterGroup) {
            currentCharacterGroup = characterGroup;
            reset();
        }
    };

    ItemBuyListener itemBuyListener = new ItemBuyListener() {
        @Override
        public void buy(ItemGroup itemGroup) {
            // With too few coins nothing happens and no feedback is shown. Otherwise the count
            // goes up by one and the screen redraws before the coins are deducted.
            if (GameData.instance.coin >= itemGroup.price) {
                Weapon.TypeWeapon weapon = itemGroup.typeWeapon;
                // add one of this weapon to the shared storage
                int current = getCurrentWeapon(weapon);
                current++;
                setCurrentWeapon(weapon, current);
                reset();

                // minus money
                GameData.instance.coin -= itemGroup.price;
                // Needed because reset() above has already written the old coin total into this
                // label.
                coinText.setText(GameData.instance.coin + "$");
                GameData.putInt(GameData.COIN, GameData.instance.coin);
            }
        }

        // Returns the character's current weapon to stock (+1), equips the new type, then takes
        // one of the new type from stock, floored at 0. For example, with DAN1THANG held,
        // DAN1THANG stock 10 and DANTOA stock 1, using DANTOA leaves DAN1THANG at 11 and DANTOA at
        // 0.
        @Override
        public void use(ItemGroup itemGroup) {
            // save current using weapon
            Weapon.TypeWeapon typeWeapon = currentCharacterGroup.index.data.weapon.typeWeapon;
            int current = getCurrentWeapon(typeWeapon);
            current++;
            setCurrentWeapon(typeWeapon, current);

            // replace character weapon
            typeWeapon = itemGroup.typeWeapon;
            // The first bag weapon of the chosen type becomes both the current and the starting
            // weapon of the character.
            Array<Weapon> weapons = WeaponBag.getInstance().arrWeapon;
            for (Weapon weapon : weapons) {
                if (weapon.typeWeapon == typeWeapon) {
                    currentCharacterGroup.index.data.weapon = weapon;
                    currentCharacterGroup.index.data.startWeapon = weapon;
                    break;
                }
            }

            // decrease the use weapon
            current = Math.max(0, getCurrentWeapon(typeWeapon) - 1);
            setCurrentWeapon(typeWeapon, current);
            reset();
        }
    };

    /**
     * Rewritten by reset() and after a purchase.
     */
    Label coinText, lifeText;

    /**
     * back and play run from their buttons, and renderer is passed on to the settings popup. Every
     * actor is created and added first, and only then is the layout placed top-down: the coin
     * board at the top, the character cards under it, the weapon row under them, and play with the
     * warning at the bottom.
     */
    public ShopWeaponScreen(float width, float height,
                            final ShapeRenderer renderer,
                            final Runnable back, final Runnable play) {
        setSize(width, height);
        GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP).findRegion("background"));
        background.setSize(width, height);

        GameSprite boardCoin = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("board-coin"));
        GameSprite coinSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("coin"));
        coinText = new MyLabel(GameData.instance.coin + "$",
                new MyLabel.MyLabelStyle(GameAsset.getInstance().fonts.shopFont_30, new Color(1, 0.8235294f, 0, 1), 1));

        GameSprite lifeSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("heart"));
        lifeText = new MyLabel(GameData.instance.life + "",
                new MyLabel.MyLabelStyle(GameAsset.getInstance().fonts.shopFont_30, new Color(1, 0.8235294f, 0, 1), 1));

        GameSprite backSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("back"));
        GameSprite settingSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("setting"));
        // The coin board fills the width left after the back and settings sprites and a 10 px
        // allowance for each.
        boardCoin.setWidth(width - backSprite.getWidth() - 10 - settingSprite.getWidth() - 10);

        backButton = new GameButtonAbstract(backSprite.getWidth(), backSprite.getHeight(),
                new GameButtonAbstract.ButtonClicked() {
                    @Override
                    public void clicked() {
                        back.run();
                    }
                });
        // Origin near the bottom centre, so any scaling of the button pivots there and not at its
        // corner.
        backButton.setOrigin(backButton.getWidth() / 2, backButton.getHeight() / 10);
        backButton.addActor(backSprite);

        settingButton = new GameButtonAbstract(settingSprite.getWidth(), settingSprite.getHeight(),
                new GameButtonAbstract.ButtonClicked() {
                    @Override
                    public void clicked() {
                        soundPopup.active(true);
                    }
                });
        settingButton.setOrigin(settingButton.getWidth() / 2, settingButton.getHeight() / 10);
        settingButton.addActor(settingSprite);

        GameSprite warning = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("description"));
        GameSprite playSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("play"));
        // Scales the warning and play sprites so that their widths plus a 15 px gap exactly span
        // the screen. For example, a 480 px screen with sprites 300 and 165 wide gives a ratio of
        // 1.
        float ratio = width / (warning.getWidth() + playSprite.getWidth() + 15);
        warning.setSize(warning.getWidth() * ratio, warning.getHeight() * ratio);
        playSprite.setSize(playSprite.getWidth() * ratio, playSprite.getHeight() * ratio);
        playButton = new GameButtonAbstract(playSprite.getWidth(), playSprite.getHeight(),
                new GameButtonAbstract.ButtonClicked() {
                    @Override
                    public void clicked() {
                        play.run();
                        // After starting play, the shop redraws so it shows current state when it
                        // is next displayed.
                        reset();
                    }
                });
        playButton.setOrigin(playButton.getWidth() / 2, playButton.getHeight() / 10);
        playButton.addActor(playSprite);

        for (CharacterWeapon characterWeapon : CharacterWeapon.values()) {
            CharacterGroup characterGroup = new CharacterGroup(characterWeapon, characterGroupClick);
            characterGroups.add(characterGroup);
        }

        Group scrollGroup = new Group();
        GameSprite scrollBackground = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardsung"));
        scrollBackground.setWidth(width);
        scrollGroup.setSize(scrollBackground.getWidth(), scrollBackground.getHeight());
        Table container = new Table();
        Table scrollTable = new Table();
        ScrollPane scroll = new ScrollPane(scrollTable);
        container.add(scroll);
        scrollGroup.addActor(scrollBackground);
        scrollGroup.addActor(container);
        // One card per TypeWeapon value in declaration order, each with 2 px of right padding.
        for (int i = 0; i < Weapon.TypeWeapon.values().length; i++) {
            ItemGroup gun = new ItemGroup(Weapon.TypeWeapon.values()[i], itemBuyListener);
            scrollTable.add(gun).padRight(2);
            itemGroups.add(gun);
        }
        scrollTable.setBounds(0,0,scrollGroup.getWidth(),scrollGroup.getHeight());
        // The scroll pane is 10 px narrower than its board and offset 5 px, which leaves a 5 px
        // margin on each side.
        scroll.setBounds(0, 0, scrollGroup.getWidth() - 10, scrollGroup.getHeight());
        container.setBounds(5,0,scroll.getWidth(),scroll.getHeight());

        // Added last so the popup draws over, and takes touches before, every other actor.
        soundPopup = new SoundPopup(width, height, renderer);
        addActor(background);
        addActor(backButton);
        addActor(settingButton);
        addActor(boardCoin);
        addActor(coinSprite);
        addActor(coinText);
        addActor(lifeSprite);
        addActor(lifeText);
        addActor(playButton);
        addActor(warning);
        for (CharacterGroup characterGroup : characterGroups) {
            addActor(characterGroup);
        }
        addActor(scrollGroup);
        addActor(soundPopup);

        // The board is placed first because the back and settings buttons are positioned from it,
        // each 4 px outside it and vertically centred on it.
        boardCoin.setPosition(4 + backButton.getWidth() + 4, getHeight() - 5 - boardCoin.getHeight());
        backButton.setPosition(boardCoin.getX() - 4 - backButton.getWidth(), boardCoin.getY() + boardCoin.getHeight() / 2 - backButton.getHeight() / 2);
        settingButton.setPosition(boardCoin.getX() + boardCoin.getWidth() + 4, boardCoin.getY() + boardCoin.getHeight() / 2 - settingButton.getHeight() / 2);

        // Total width of the character row with 5 px gaps. Starting at -5 cancels the gap after
        // the last card, so three 150 px cards give -5 + 3 × 155 = 460.
        float cSize = -5;
        for (CharacterGroup group : characterGroups) {
            cSize += group.getWidth() + 5;
        }

        ratio = 1;
        // Cards shrink only on screens narrower than 480 px, so that the row plus 10 px fits. For
        // example, width 400 and a row of 460 give a ratio of 400 / 470 ≈ 0.85.
        if (width < 480f) {
            ratio = width / (10 + cSize);
        }
        for (CharacterGroup characterGroup : characterGroups) {
            characterGroup.setScale(ratio);
            // setScale shrinks what is drawn and setSize shrinks the bounds, so the centring below
            // works on the scaled size. This is also why the row width is measured again.
            characterGroup.setSize(characterGroup.getWidth() * ratio, characterGroup.getHeight() * ratio);
        }

        cSize = -5;
        for (CharacterGroup group : characterGroups) {
            cSize += group.getWidth() + 5;
        }
        int index = 0;
        for (CharacterGroup characterGroup : characterGroups) {
            // Centres the row horizontally and hangs each card 2 px below the coin board.
            characterGroup.setPosition(getWidth() / 2 - cSize / 2 + (characterGroup.getWidth() + 5) * index, boardCoin.getY() - 2 - characterGroup.getHeight());
            index++;
        }

        // All character cards share one Y, so the first card's Y places the weapon row 5 px below
        // the whole row.
        scrollGroup.setPosition(getWidth() / 2 - scrollGroup.getWidth() / 2,
                characterGroups.get(0).getY() - 5 - scrollGroup.getHeight());
        playButton.setPosition(getWidth() - 5 - playButton.getWidth(), scrollGroup.getY() - 5 - playButton.getHeight());
        warning.setPosition(playButton.getX() - 5 - warning.getWidth(), scrollGroup.getY() - 5 - warning.getHeight());

        // The first character starts as current. reset() is not called here, so gray states and
        // button images appear only after the first reset().
        currentCharacterGroup = characterGroups.get(0);

        coinSprite.setPosition(boardCoin.getX() + 15, boardCoin.getY() + boardCoin.getHeight() / 2 - coinSprite.getHeight() / 2);
        coinText.invalidate();
        coinText.setSize(coinText.getWidth(), coinText.getHeight());
        coinText.setPosition(coinSprite.getX() + coinSprite.getWidth() + 2, coinSprite.getY() + 5);
        lifeText.invalidate();
        lifeText.setSize(lifeText.getWidth(), lifeText.getHeight());
        // The life count is right-aligned 30 px inside the board's right edge, with the heart
        // drawn 2 px to its left.
        lifeText.setPosition(boardCoin.getX() + boardCoin.getWidth() - 30 - lifeText.getWidth(), coinText.getY());
        lifeSprite.setPosition(lifeText.getX() - 2 - lifeSprite.getWidth(), boardCoin.getY() + boardCoin.getHeight() / 2 - lifeSprite.getHeight() / 2);
    }

    /**
     * Grays every card except the current one, sets each weapon card's state against the current
     * character's weapon type, and refreshes both labels. It depends on currentCharacterGroup
     * being set, which the constructor's last steps ensure.
     */
    public void reset() {
        for (CharacterGroup characterGroup : characterGroups) {
            characterGroup.reset(characterGroup != currentCharacterGroup);
        }
        for (ItemGroup itemGroup : itemGroups) {
            itemGroup.reset(currentCharacterGroup.index.data.weapon.typeWeapon);
        }

        lifeText.setText(GameData.instance.life + "");
        coinText.setText(GameData.instance.coin + "$");
    }

    /**
     * Reads a weapon's stock, falling back to defWeapons. For example, DAN1THANG with nothing
     * stored reads 10.
     */
    static int getCurrentWeapon(Weapon.TypeWeapon weapon) {
        return ShopWeaponScreen.getInt(weapon.name() + ShopWeaponScreen._STORAGE, defWeapons.get(weapon));
    }

    /**
     * Stores the value as given, with no clamp. The use action keeps it from going below 0 with
     * Math.max.
     */
    private static void setCurrentWeapon(Weapon.TypeWeapon weapon, int total) {
        ShopWeaponScreen.putInt(weapon.name() + ShopWeaponScreen._STORAGE, total);
    }

    /**
     * Card for one character, showing its avatar, name and currently equipped weapon. Tapping the
     * card reports it through the CharacterGroupClick.
     */
    static class CharacterGroup extends Group {
        /**
         * Makes the first reset() scale the avatar instantly, while later resets animate over 0.2
         * s.
         */
        boolean first = true;
        CharacterWeapon index;
        GameSprite avatarSprite;
        GameSprite weaponBg;
        GameSprite weaponImage;
        GrayScaleGroup grayScaleGroup;

        public CharacterGroup(CharacterWeapon index, final CharacterGroupClick click) {
            this.index = index;
            // Weapon type saved for this character by an earlier reset(), defaulting to DAN1THANG.
            // valueOf throws IllegalArgumentException if the stored text names no TypeWeapon
            // constant.
            Weapon.TypeWeapon typeWeapon = Weapon.TypeWeapon.valueOf(getString(index.name(), Weapon.TypeWeapon.DAN1THANG.name()));
            avatarSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion(index.avatar));
            avatarSprite.setOrigin(avatarSprite.getWidth() / 2, avatarSprite.getHeight() / 10);
            GameSprite nameSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion(index.name));
            GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("board-nv"));
            weaponBg = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardchon"));
            weaponImage = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion(defWeaponRegionNames.get(typeWeapon)));

            setSize(background.getWidth(), background.getHeight());

            grayScaleGroup = new GrayScaleGroup();
            grayScaleGroup.setSize(getWidth(), getHeight());
            grayScaleGroup.addActor(background);
            grayScaleGroup.addActor(avatarSprite);
            grayScaleGroup.addActor(nameSprite);
            grayScaleGroup.addActor(weaponBg);

            // The whole card is the button. weaponImage is added outside grayScaleGroup, so that
            // group's grayScale flag does not reach the weapon picture.
            GameButtonAbstract button = new GameButtonAbstract(getWidth(), getHeight(), 1f, 0.92f,
                    new GameButtonAbstract.ButtonClicked() {
                        @Override
                        public void clicked() {
                            click.click(CharacterGroup.this);
                        }
                    });
            button.setOrigin(button.getWidth() / 2, getHeight() / 10);
            button.addActor(grayScaleGroup);
            button.addActor(weaponImage);
            addActor(button);

            // The avatar sits in the upper half and the weapon slot sits 5 px above the bottom
            // edge, with the weapon picture centred in the slot.
            avatarSprite.setPosition(getWidth() / 2 - avatarSprite.getWidth() / 2, 1 + getHeight() / 2);
            nameSprite.setPosition(avatarSprite.getX() - nameSprite.getWidth() / 2 + 7, avatarSprite.getY());
            weaponBg.setPosition(getWidth() / 2 - weaponBg.getWidth() / 2, 5);
            weaponImage.setPosition(weaponBg.getX() + weaponBg.getWidth() / 2 - weaponImage.getWidth() / 2, weaponBg.getY() + weaponBg.getHeight() / 2 - weaponImage.getHeight() / 2);

            // Equips the saved type by setting only data.weapon. startWeapon is set by the shop's
            // use action.
            Array<Weapon> weapons = WeaponBag.getInstance().arrWeapon;
            for (Weapon weapon : weapons) {
                if (weapon.typeWeapon == typeWeapon) {
                    index.data.weapon = weapon;
                    break;
                }
            }
        }

        /**
         * Swaps in the current weapon's region and centres it again, since regions can differ in
         * size. It also saves the type under the character's name, so the choice is restored by
         * the constructor next time.
         */
        public void reset(boolean gray) {
            grayScaleGroup.grayScale = gray;
            Weapon.TypeWeapon typeWeapon = index.data.weapon.typeWeapon;
            weaponImage.changeRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion(defWeaponRegionNames.get(typeWeapon)));
            weaponImage.setPosition(weaponBg.getX() + weaponBg.getWidth() / 2 - weaponImage.getWidth() / 2,
                    weaponBg.getY() + weaponBg.getHeight() / 2 - weaponImage.getHeight() / 2);
            putString(index.name(), typeWeapon.name());
            // A non-current card drops to 0.6 alpha and its avatar to 0.8 scale. The current card
            // returns to 1 for both.
            getColor().a = gray ? 0.6f : 1f;

            float scale = gray ? 0.8f : 1;
            avatarSprite.addAction(Actions.scaleTo(scale, scale, first ? 0f : 0.2f));
            first = false;
        }

    }

    /**
     * Card for one weapon type, showing its picture, bullet, name, a fixed 2.99 price and one
     * button whose image reads chose, use or buy. A lock sprite covers it until the type is
     * unlocked.
     */
    static class ItemGroup extends Group {
        /**
         * Starts true and is cleared by reset() once the unlock level is reached. Nothing shown
         * sets it back to true.
         */
        boolean isLocking = true;
        float price = 2.99f;
        Weapon.TypeWeapon typeWeapon;
        GameSprite weaponImage, bulletImage;
        Label name, money;
        GameSprite buyImage;
        GameSprite lock;

        public ItemGroup(Weapon.TypeWeapon type, final ItemBuyListener listener) {
            typeWeapon = type;
            GameSprite background = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("boardinfo"));
            weaponImage = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.HUD).findRegion(defWeaponRegionNames.get(typeWeapon)));
            bulletImage = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion(defBulletNames.get(typeWeapon)));
            name = new MyLabel(defWeaponNames.get(typeWeapon),
                    new MyLabel.MyLabelStyle(GameAsset.getInstance().fonts.shopFont_16, Color.WHITE, 1));
            money = new MyLabel("2.99 $",
                    new MyLabel.MyLabelStyle(GameAsset.getInstance().fonts.shopFont_30, new Color(1, 0.8235294f, 0, 1), 1));

            GameSprite coinSprite = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("coin"));
            buyImage = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("buy"));
            lock = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("lock"));

            // Chooses at tap time from the stored count: zero calls buy, more calls use.
            GameButtonAbstract button = new GameButtonAbstract(buyImage.getWidth(), buyImage.getHeight(), 1f, 0.92f,
                    new GameButtonAbstract.ButtonClicked() {
                        @Override
                        public void clicked() {
                            int current = getCurrentWeapon(typeWeapon);
                            if (current == 0) {
                                listener.buy(ItemGroup.this);
                            } else {
                                listener.use(ItemGroup.this);
                            }
                        }
                    });
            button.setOrigin(button.getWidth() / 2, button.getHeight() / 10);
            button.addActor(buyImage);

            GameSprite shadow = new GameSprite(0, 0, GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("shadow"));

            setSize(background.getWidth(), background.getHeight());
            addActor(background);
            addActor(name);
            addActor(shadow);
            addActor(weaponImage);
            addActor(bulletImage);
            addActor(coinSprite);
            addActor(money);
            addActor(button);
            // Added last, so the lock draws above the button. While touchable, it takes touches
            // within its bounds before anything beneath it.
            addActor(lock);

            money.invalidate();
            money.setSize(money.getWidth(), money.getHeight());
            name.invalidate();
            name.setSize(name.getWidth(), name.getHeight());

            // Fixed pixel offsets from the card's top edge that place each part on the boardinfo
            // artwork.
            weaponImage.setPosition(getWidth() / 2 - weaponImage.getWidth() / 2 - 6, getHeight() - 65 - weaponImage.getHeight() / 2);
            shadow.setPosition(weaponImage.getX() + weaponImage.getWidth()/2 - shadow.getWidth() / 2, getHeight() - 120 - shadow.getHeight() / 2);
            bulletImage.setPosition(getWidth() - bulletImage.getWidth() - 6, getHeight() - 170 + 2);
            name.setPosition(bulletImage.getX()/2 - name.getWidth() / 2 + 2, getHeight() - 155);
            coinSprite.setPosition(10, getHeight() - 190 - coinSprite.getHeight() / 2);
            money.setPosition(coinSprite.getX() + coinSprite.getWidth() + 5, coinSprite.getY() + 6);
            button.setPosition(getWidth() / 2 - button.getWidth() / 2, getHeight() - 263 - button.getHeight() / 2);
            lock.setPosition(getWidth() / 2 - lock.getWidth() / 2, getHeight() / 2 - lock.getHeight() / 2);
        }

        /**
         * A card in one of three states. The type in use shows "chose" with no lock. A locked type
         * shows the lock and "buy". An unlocked type shows "use" when stocked and "buy" otherwise.
         * For example, with a max level played of 3, DANBANG (3) unlocks while DANLUA (4) stays
         * locked.
         */
        public void reset(Weapon.TypeWeapon inuse) {
            if (inuse == typeWeapon) {
                lock.setVisible(false);
                lock.setTouchable(Touchable.disabled);
                buyImage.changeRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("chose"));
            } else {
                int levelUnlock = defWeaponLevelUnlocks.get(typeWeapon);
                int maxLevelPlayed = GameData.getInt(GameData.MAX_LEVEL_PLAYED, 0);
                if (maxLevelPlayed >= levelUnlock) {
                    isLocking = false;
                }
                if (isLocking) {
                    lock.setVisible(true);
                    lock.setTouchable(Touchable.enabled);
                    buyImage.changeRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("buy"));
                } else {
                    lock.setVisible(false);
                    lock.setTouchable(Touchable.disabled);
                    int current = getCurrentWeapon(typeWeapon);
                    if (current > 0) {
                        buyImage.changeRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("use"));
                    } else {
                        buyImage.changeRegion(GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.SHOP2).findRegion("buy"));
                    }
                }
            }
        }

    }

}
