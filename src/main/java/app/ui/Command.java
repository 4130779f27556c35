/*
 * Represents a soft-key or on-screen button that holds up to four packed action codes and a target
 * component, and runs those actions against screens, dialogs, lists, pagers and game state. Every
 * constructor goes through init, which picks the label, sprite and size from the action and the
 * static compactLayout flag. paint and paintAnchored place the button by its anchor, getActionFor
 * maps a key code to the packed actions, and execute runs each action byte in turn. compactLayout
 * is read in init, so it must be set before commands are created for their sprites to follow it.
 */
package app.ui;

import Gameplay.Game;
import Gameplay.MIDlet;
import Gameplay.level.LevelScreen;
import Gameplay.shop.MenuScreen;
import Gameplay.shop.UpgradeShopScreen;

import app.LabeledItem;
import app.ListView;
import app.Pager;
import app.YesNoItem;
import app.page.PageLoader;

import common.BitmapFont;
import util.Rect;
import gfx.Painter;
import util.Strings;

import javax.microedition.lcdui.Graphics;

public final class Command extends Component
{
	/**
	 * Serves two roles: a screen position (in paint, 2048 is left, 1024 is right and 512 is
	 * centered) and the key code that triggers the command in getActionFor.
	 */
	public int anchor = -1;

	private Component target;
	/**
	 * Packed action codes, one per byte, and the lowest byte runs first; zero means no action, and
	 * paint then draws nothing.
	 */
	private int actions;

	/**
	 * Second key code accepted by getActionFor; init replaces it only when given a value other
	 * than -1.
	 */
	private int altKey = 0xFFFFFFFF;

    /**
     * When set, execute hides the current dialog before running any action; Dialog.create sets it
     * on its main buttons.
     */
    public boolean hidesDialog;

    /**
     * Text, action code and dialog style for action 100, which passes them to Dialog.create; only
     * the hint constructor fills them.
     */
    private String hint;
    private int hintType;
    private byte hintStyle;

	/**
	 * Sprite frame drawn instead of text, or -1 to draw the label text.
	 */
	private int styleIndex = -1;

	/**
	 * Read during init to switch some actions to fixed sprites, and during paint to center buttons
	 * inside the soft-key frames.
	 */
	public static boolean compactLayout;
	/**
	 * Center of the left soft-key label used by paintAnchored; the secondary pair does the same
	 * for the right one.
	 */
	public static int centerX;
	public static int centerY;
	public static int secondaryX;
	public static int secondaryY;

	/**
	 * Defaults to the left soft-key anchor, 2048, and a text label.
	 */
	public Command(Component target, short action)
	{
		init(target, action, null, 2048, -1, -1);
	}

	public Command(Component target, short action, String label)
	{
        init(target, action, label, 2048, -1, -1);
	}

	public Command(Component target, short action, String label, int anchor)
	{
		init(target, action, label, anchor, -1, -1);
	}

	public Command(Component target, short action, String label, int altKey, int style)
	{
		init(target, (short)2,
            label, 2048, 4096, -1);
	}

    /**
     * Builds a command whose only action, 100, opens a dialog with the given hint and style;
     * because hintType is 6, that dialog's main button runs action 6. A null or empty hint returns
     * before init, so the command gets no target, label or size.
     */
    public Command(Component target, short action, String label, byte hintStyle, String hint, int type)
    {
        if (hint == null || hint.length() == 0)
        {
            return;
        }

        this.hint = hint;
        this.hintType = 6;
        this.hintStyle = hintStyle;

        init(target, (short)100,
            label, 1024, -1, styleIndex);
    }

	/**
	 * Target-less command drawn with sprite 53 and an empty label, for actions that act on global
	 * state or the screen stack.
	 */
	public Command(short action, int styleIndex)
	{
		init(null, action, "", 2048, -1, 53);
	}

	public Command(Component target, short action, int style)
	{
	    init(target, action, text, 2048, -1, 53);
	}

	public Command(Component target, short action, int styleIndex, int anchor)
	{
	    init(target, action, text, anchor, -1, styleIndex);
	}

	public Command(Component target, short action, int label, int altKey, int anchor)
    {
	    init(target, (short)2, text, 1024, 4096, 52);
	}
    
    /**
     * Shared by all constructors. The order matters because setSprite and the compactLayout cases
     * overwrite the width and height taken from the text.
     */
    private void init(Component target, short action, String label, int anchor, int altKey, int styleIndex)
    {
        this.styleIndex = styleIndex;
	    focusIndex = -1;
        font = BitmapFont.get((byte)1);
    	this.target = target;
    	this.text = label;
    	// A blank label gets a default only on text buttons: action 3 takes string 105 from
    	// Strings, and every other action takes the literal shown.
    	if (styleIndex == -1 && 
    		(label == null || label.length() == 0))
    	{
            this.text = action == 3 ? Strings.get(105) : "Ок";
    	}
    
        actions = action;
        this.anchor = anchor;
        if (altKey != -1)
        {
            this.altKey = altKey;
        }
        // Padding equals frame 9's width, so a text button is its text width plus two frame
        // widths; for example, 30 px of text with an 8 px frame gives 46.
        setPadding(Game.sprites.frames[9].width);
        if (styleIndex == -1)
        {
            setWidth(font.stringWidth(text)
            		+ 2 * getPadding());
        }
        else
        {
            setWidth(Game.sprites.frames[styleIndex].width);
        }
        setHeight(Game.sprites.frames[9].height);
        if (styleIndex != -1)
        {
            setSprite(styleIndex);
            setWidth(Game.sprites.frames[styleIndex].width);
            setHeight(Game.sprites.frames[styleIndex].height);
        }
        else
        {
            // In compact layout, back, select, previous-page and hint actions use sprite 51, while
            // scrolling, next-page, yes/no, page-link, settings-back, sound and resume actions use
            // sprite 53; all others keep their text size.
            if (compactLayout)
            {
                if (action == 3 
                    || action == 43  
                    || action == 11  
                    || action == 100)
                {
                    setSprite(51);
                    setWidth(Game.sprites.frames[51].width);
                    setHeight(Game.sprites.frames[51].height);
                }
                else if (
                    action == 39 
                    || action == 40 
                    || action == 8 
                    || action == 9  
                    || action == 5  
                    || action == 10  
                    || action == 51 
                    || action == 52 
                    || action == 53 
                    || action == 54)
                {
                    setSprite(53);
                    setWidth(Game.sprites.frames[53].width);
                    setHeight(Game.sprites.frames[53].height);
                }
            }
        }
    }
    
	/**
	 * Draws the bottom soft-key frame (9 on the left, 10 on the right) only when enabled, then
	 * centers the label on the shared coordinates using the size of sprite 53 or 52. Any other
	 * anchor returns false so the caller places the command itself.
	 */
	public final boolean paintAnchored(Graphics g, boolean enabled)
	{
		if (anchor == 2048)
		{
            if (enabled)
            {
                Painter.drawFrame(g,
                    Game.sprites, 9, false,
                    0,
                    Game.screenHeight - Game.sprites.frames[9].height);
            }
            drawLabel(g,
                Command.centerX - Game.sprites.frames[53].width / 2,
                Command.centerY - Game.sprites.frames[53].height / 2);
            return true;
		}

        if (anchor == 1024)
        {
            if (enabled)
            {
                Painter.drawFrame(g,
                    Game.sprites, 10, false,
                    Game.screenWidth - Game.sprites.frames[10].width,
                    Game.screenHeight - Game.sprites.frames[10].height);
            }
            drawLabel(g,
                Command.secondaryX - Game.sprites.frames[52].width / 2,
                Command.secondaryY - Game.sprites.frames[52].height / 2);
            return true;
        }
        
		return false;
	}

    /**
     * For the three known anchors the caller's x is replaced and y is kept; a command with no
     * actions draws nothing and returns false.
     */
    public final boolean paint(Graphics g, int x, int y)
    {
        if (actions == 0) return false;

        if (anchor == 2048)
        {
            // Compact layout centers the button within frame 9's width: a 40 px frame and a 30 px
            // button give x = 5.
            if (compactLayout)
            {
                x = (Game.sprites.frames[9].width - getWidth()) / 2;
            }
            else
            {
                x = 0;
            }
        }
        else if (anchor == 512)
        {
            x =  (Game.screenWidth - getWidth()) >> 1;
        }
        else if (anchor == 1024)
        {
            if (compactLayout)
            {
                // Uses the same centering, but within the right-most strip of the screen that is
                // one frame 9 wide.
                x = (Game.screenWidth - Game.sprites.frames[9].width)
                    + (Game.sprites.frames[9].width - getWidth()) / 2;
            }
            else
            {
                x = Game.screenWidth - getWidth();
            }
        }
        drawLabel(g, x, y);

        return true;
    }

    /**
     * Outside compact layout, text buttons draw a three-part button from frames 9, 9 and 10, with
     * the text centered vertically in frame 9's height (a 20 px frame and a 12 px font give a 4 px
     * offset). Sprite buttons and compact layout use Component.paint instead.
     */
    private void drawLabel(Graphics g, int x, int y)
    {
        if (getSprite() == -1
            && !Command.compactLayout)
        {
            Painter.drawButton(g, x, y, getWidth(), 9, 9, 10);
            Painter.drawString(g,
                x + getPadding(),
                y + ((Game.sprites.frames[9].height - font.getHeight()) >> 1),
                text, font);
        }
        else
        {
            super.paint(g, x, y);
        }
    }

    /**
     * Returns the whole packed action word when the key matches either the anchor or the alternate
     * key, and 0 otherwise.
     */
    public final int getActionFor(short keyCode)
    {
        if (keyCode == anchor
            || keyCode == altKey)
        {
            return actions;
        }

        return 0;
    }

	public final void addAction(short action)
	{
		// Actions are packed one per byte; the new one goes into the first free byte
		int shift = 0;
		int mask = this.actions;
		// Stops after three shifts, so at most four actions fit, and a fifth is dropped. For
		// example, adding 3 to actions 65 finds byte 1 free and gives 0x0341, which runs 65 then
		// 3.
		while ((mask & 0xFF) != 0 && shift < 3)
		{
			mask >>= 8;
			shift++;
		}
		
		if ((mask & 0xFF) == 0)
		{
			actions |= action << (shift * 8);
		}
	}

    public final void execute()
    {
        if (hidesDialog) Screen.hideDialog();

        int actions = this.actions;
        int action;

        // Runs each packed action, lowest byte first
        while (actions != 0)
        {
            // The byte cast takes only the lowest packed action; the shift at the end of the loop
            // moves the next one down, and the loop ends once no non-zero byte remains.
            action = (byte)actions;

            switch (action)
            {
                case 2:
                {
                    ((TextField)target).backspace();
                    break;
                }
                case 3:
                {
                    Screen.goBack();
                    break;
                }
                case 5:
                {
                	String website = null;
                	// The page name comes from a text box or a labeled item; any other target type
                	// leaves it null, and the action stops.
                	if (target.type == TYPE_TEXT_BOX)
                	{
                		website = ((ListMenu)target).getText();
                	}
                	else if (target.type == TYPE_LABELED)
                	{
                		website = ((LabeledItem)target).getText();
                	}
                    
                    // Only non-empty text that does not begin with "http" or "wap" goes on to be
                    // loaded as an in-app page through PageLoader.
                    if (website == null
                    	|| website.length() == 0
                    	|| website.startsWith("http")
                    	|| website.startsWith("wap"))
        			{
        				break;
        			}

                    final Rect area = Game.contentArea;

                    Screen page = null;
                    PageLoader loader = new PageLoader(website);
                    if (loader.load())
                    {
                        page = (Screen)loader.getScreen();
                    }
                    else
                    {
                        break;
                    }

                    if (page.getMaxWidth() == 0)
                    {
                        page.setWidth(Game.screenWidth);
                    }
                    // When a content area exists, the page is placed inside it and takes its width
                    // and height limit.
                    if (area != null)
                    {
                        page.setX(area.x);
                        page.setY(area.y);
                        page.setMaxHeight(area.height);
                        page.setWidth(area.width);
                    }

                    // The page returns to the first screen below any open dialogs
                    page.underlying = Screen.current();
                    while (page.underlying != null
                        && page.underlying.type == TYPE_DIALOG)
                    {
                        page.underlying = page.underlying.underlying;
                    }
                    page.wrapContent = false;

                    // With nothing beneath it, the page's right-key command exits the app after a
                    // confirmation (action 100 leading to 6); otherwise it goes back with action
                    // 3.
                    if (page.underlying == null)
                    {
                        page.addCommand(new Command(page, (short)6, "Выход", Dialog.typeConfirm,
                            "Вы действительно хотите выйти из приложения?",
                            1024));
                    }
                    else
                    {
                        page.addCommand(new Command(page, (short)3, "Назад", 1024));
                    }
                    page.layout();
                    page.setScrollable(true);
                    page.type = TYPE_PAGE;

                    Screen.show(page);

                    break;
                }
                case 6:
                {
                    Game.running = false;
                    break;
                }
                case 7:
                {
                	Screen.popAll();
                	break;
                }
                case 8:
                {
                    ((ListView)target).scrollDown();
                	break;
                }
                case 9:
                {
                    ((ListView)target).scrollUp();
                    break;
                }
                case 10:
                {
                    ((Pager)target).nextPage();
                    break;
                }
                case 11:
                {
                    ((Pager)target).previousPage();
                    break;
                }
                case 39:
                {
                    ((YesNoItem)target).setSelected(true);
                    break;
                }
                case 40:
                {
                    ((YesNoItem)target).setSelected(false);
                    break;
                }
                case 43:
                {
                    ((ListView)target).selectItem();                    
                    break;
                }
                case 51:
                {
                    if (target instanceof MenuScreen)
                    {
                        ((MenuScreen)target).onBack();
                    }
                    break;
                }
                case 52:
                {
                    Game.soundOn = true;
                    // Music restarts only when the game screen is directly under the current
                    // screen or one level further down; the screen is closed either way.
                    if (Screen.current().underlying instanceof LevelScreen
                        || Screen.current().underlying != null
                            && Screen.current().underlying.underlying instanceof LevelScreen)
                    {
                        Game.playMusic(0);
                    }
                    Screen.goBack();
                    break;
                }
                case 53:
                {
                    Game.soundOn = false;
                    Game.stopMusic();
                    Screen.goBack();
                    break;
                }
                case 54:
                {
                    ((LevelScreen)target).resume();
                    break;
                }
                case 55:
                {
                    Screen.show(Dialog.createPreset((byte)1));
                    break;
                }
	            case 56:
	            case 57:
	            case 58:
	            case 59:
	            {
	                // Actions 56 to 59 map to shop categories 0 to 3 (for example, 58 selects
	                // category 2) before the shop is built.
	                Game.shopCategory = action - 56;
                    Screen shop = UpgradeShopScreen.create((byte)Game.shopCategory);
                    Screen.show(shop);
	                break;
	            }
	            case 60:
	            {
	                Game.autoHeal = true;
	                break;
	            }
	            case 61:
	            {
                	MenuScreen menu = MenuScreen.create((byte)5, null);
	            	Screen.show(menu);	                
	                break;
	            }
	        	case 62:
	            {
	        	   Screen overlay = MenuScreen.create((byte)2, null);
	            	Screen.show(overlay);
	                break;
	            }            
	        	case 63:
	            {
	        	   Screen overlay = MenuScreen.create((byte)6, null);
	            	Screen.show(overlay);
	                break;
	            }
	        	case 64:
                {
    	            Screen.show(Dialog.createPreset((byte)2));
                    break;
                }
	            case 65:
	            {
	                // Resets game state first, then restarts and resumes the level screen only
	                // when it is the target.
	                Game.restart(false, true);
					if (target instanceof LevelScreen)
					{
					    ((LevelScreen)target).restart();
						Screen.resume((LevelScreen)target);
					}
	                break;
	            }
	            case 66:
	            {
	            	if (target instanceof LevelScreen)
	            	{
	            		// Builds the results menu with one command chosen by outcome. A won level
	            		// offers the activation dialog (68) once, when past the trial limit with
	            		// the offer pending, and otherwise the next menu (76); a lost level offers
	            		// a replay (77).
	            		MenuScreen menu = MenuScreen.create((byte)7, LevelScreen.results());
	            		menu.resetCommands();
	            		if (((LevelScreen)target).completed)
	            		{
	            		    if (Game.level > Game.trialLevelLimit
                                && Game.offerActivation)
	            		    {
	                            menu.addCommand(new Command((short)68, 53));
	                            Game.offerActivation = false;
	            		    }
	            		    else
	            		    {
	                            menu.addCommand(new Command((short)76, 53));
	            		    }
	            		    // Beyond the trial limit, level and maxLevel are clamped back to it
	            		    // before the save below, so the save stores the clamped values.
	            		    if (Game.level > Game.trialLevelLimit)
	            		    {
	            		        Game.level = Game.trialLevelLimit;
	            		        Game.maxLevel = Game.trialLevelLimit;
	            		    }
	            		}
	            		else
	            		{
	            		    menu.addCommand(new Command((short)77, 53));
	            		}
	                    Screen.show(menu);
	                    
	            		MenuScreen.refresh();
        	            Game.save();
	            	}
	                break;
	            }
	            case 67:
	            {
	                // create already fills the category screen before it is shown.
	                UpgradeShopScreen shop = UpgradeShopScreen.create((byte)0);
	                Screen.show(shop);
	                break;
	            }
	            case 68:
	            {
	                Screen.show(Dialog.createPreset((byte)4));
	                break;
	            }
                case 69:
                {
	            	if (target instanceof TextField)
	            	{
	            		// Submits the target item's text on the activation channel, then shows a
	            		// menu whose only command starts the level (77).
	            		Game.submitCode(target.text, Game.activationChannel);
	                    MenuScreen menu = MenuScreen.create((byte)3, null);
	                    menu.resetCommands();
	                    menu.addCommand(
                            new Command((short)77, 53));
                        Screen.show(menu);
	            	}
                    break;
                }
                case 70:
                {
                    Screen.show(Dialog.createPreset((byte)6));
                    break;
                }
                case 71:
                {
                    Screen.show(Dialog.createPreset((byte)5));
                    break;
                }
                case 72:
                {
                    // With shopCategory at -1, menu 1 opens instead of the shop.
                    if (Game.shopCategory == -1)
                    {
                        Screen.show(MenuScreen.create((byte)1, null));
                        break;
                    }
                    Screen.show(UpgradeShopScreen.create((byte)Game.shopCategory));
                    break;
                }
                case 73:
                {
                    Screen.show(Dialog.createPreset((byte)7));
                    break;
                }
                case 74:
                {
                    Game.resetProgress();
                    break;
                }
	            case 75:
	            {
	            	Screen.show(MenuScreen.create((byte)0, null));
	            	break;
	            }
                case 76:
                {
                    MenuScreen menu = MenuScreen.create((byte)8, null);
                    Screen.show(menu);
                    break;
                }
	            case 77:
	            {
                    // Starts a fresh level: the screen stack is trimmed, the current screen
                    // disposed and the level prepared, then a new LevelScreen is activated and
                    // shown, and the stack is trimmed again with the game on top.
                    Game.playMusic(0);
	            	Game.restart(false, false);
	            	Screen.trim();
	                Screen.current().dispose();
	                Game.prepareLevel();

	                LevelScreen game = new LevelScreen(
                        Game.contentArea, false);
                    game.activate();
                    Screen.show(game);
	            	Screen.trim();

	            	break;
	            }
                case 78:
                {
                    ((Dialog)target).onCommand(action);
                    break;
                }
                case 79:
                {
                    // Activation reads the Short-Number and Code application properties. Success
                    // clears the trial flag and failure resets the level to 0; both show a single
                    // dialog whose button goes back.
                    if (Game.activate(MIDlet.getInstance().getAppProperty("Short-Number"), MIDlet.getInstance().getAppProperty("Code")))
                    {
                        Screen.show(Dialog.createSingle(
                            "Вы успешно активировали полную версию игры.",
                            new Command((short)3, 53)));
                        Game.trialVersion = false;
                        break;
                    }

                    Screen.show(Dialog.createSingle(
                                "Регистрация не удалась.\nПопробуйте еще раз.",
                                new Command((short)3, 53)));
                    Game.level = 0;
                    break;
                }
                case 80:
                {
                    Game.level = 0;
                    Screen.goBack();
                    break;
                }
                case 100:
                {
                    // Uses the hint fields set by the hint constructor.
                    Screen.show(Dialog.create(target, hintType, hint, hintStyle));
                    break;
                }
                default:
                {
                    break;
                }
	        }

	        actions >>= 8;
	    }	        
    }
}
