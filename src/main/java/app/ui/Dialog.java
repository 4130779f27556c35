/*
 * Builds modal panels that wrap one content component in a column with commands, center themselves
 * on screen and attach to the Renderer. Static factories assemble the common shapes: message boxes
 * with one or two buttons, prompts chosen by a type byte, numbered presets mapped to game action
 * codes, and a code-entry form. In that form, the edit command, the selector and action 78 work
 * together: onCommand appends the selector's current choice to the edited item's text, and action
 * 69 later submits that text. paint recenters the panel on every paint and redraws the background
 * once after it is marked dirty.
 */
package app.ui;

import Gameplay.Game;
import Gameplay.Renderer;
import Gameplay.level.LevelScreen;

import app.LabeledItem;
import app.Selector;
import app.Spacer;

import common.BitmapFont;
import util.Strings;

import javax.microedition.lcdui.Graphics;

public final class Dialog extends Screen
{
	public Dialog()
	{

	}
	
	/**
	 * Space kept free below the panel; it lowers the max height and caps the panel's bottom edge
	 * in paint.
	 */
	private int bottomMargin = 25;
    
    /**
     * Type bytes read by create; any other value gives a dialog with no commands.
     */
    public static byte typeConfirm = 1;
	private static byte typeSingle = 2;
	private static byte typeBack = 3;

    /**
     * Set only by the code-entry form: the selector whose choice onCommand appends, and the edited
     * item that receives it.
     */
    private Selector      selector;
    private TextField   editedField;

	/**
	 * Width is capped at screen width minus 4 and height at screen height minus the bottom margin,
	 * so a 240x320 screen gives 236 wide and at most 295 tall; the content limits below are
	 * derived from these.
	 */
	private Dialog(Command[] actions, Component content, String title, int width)
	{
		type = TYPE_DIALOG;
		int focus = -1;
		
		setWidth(Game.screenWidth - 4);
		setMaxHeight(Game.screenHeight - this.bottomMargin);

        setPadding(2);

		focusIndex = focus;
		
		TextField top = new TextField((byte)0);
		top.font = BitmapFont.get((byte)1);
		top.focusIndex = focus;

		top.setPadding(2);
		top.setHighlighted(true);

        top.setAlign((byte)2);
        top.setVisible(false);

		// top is appended and removed at once, so it never stays a child; only its height feeds
		// the content limit below.
		children().append(top);
		children().removeElement(top);

		if (content != null)
		{
			Container column = new Container();
            column.children().append(content);

            column.setPadding(2);
            column.setAlign((byte)3);
            children().append(column);

            // Content may use the max height minus four paddings and top's height: 295 - 8 - top's
            // height with padding 2.
            int height = getMaxHeight() - 4 * getPadding() - top.getHeight();
            content.setMaxHeight(height);        

            wrapContent = true;

            // Act like a full-screen component (e.g. text editor)?
            if (content.type == TYPE_TEXT_BOX)
            {
                // A text box keeps its own height as its limit, and the dialog may then span the
                // full screen height.
                fullScreen = true;
                content.setMaxHeight(content.getHeight());
                setMaxHeight(Game.screenHeight);
            }
		}

		for (int i = 0; actions != null && i < actions.length; i++)
		{
		    addCommand(actions[i]);
		}
		// Layout must run before positioning, since centering uses the laid-out size; a width of
		// 236 on a 240 screen gives x = 2.
		layout();
        setFocus(content);

        setY((Game.screenHeight - getHeight()) / 2);
        setX((Game.screenWidth - getWidth()) / 2);

        Renderer.getInstance().attach(this);
	}

    public final void layout()
    {
    	super.layout();
    }

    /**
     * Puts the button between two null slots and activates the dialog at once.
     */
    public static Dialog createWithButton(
        String text, boolean wide, Command button, boolean huge)
    {
        PagedText content = new PagedText(text);
        content.setCentered(true);

        Dialog dialog = new Dialog(
            new Command[]
            {
                null, button, null
            },
            content, null, -1);

        dialog.activate();
        return dialog;
    }

    /**
     * Unlike createWithButton, this and createPair return the dialog without calling activate.
     */
    public static Dialog createSingle(String text, Command button)
    {
        return new Dialog(
            new Command[]
            {
                button
            },
            new PagedText(text), null, -1);
    }
    
    public static Dialog createPair(String text,
        Command button1, Command button2)
    {
        return new Dialog(
            new Command[]
            {
                button1, null, button2
            },
            new PagedText(text), null, -1);
    }
    
    /**
     * The background is repainted only over non-level screens, and the dirty flag is cleared so it
     * is drawn once per invalidation.
     */
    public final boolean paint(Graphics g, int x, int y)
    {
    	if (underlying != null
    			&& !(underlying instanceof LevelScreen)
    			&& Renderer.getInstance().backgroundDirty)
    	{
    		Renderer.getInstance().backgroundDirty = false;
    		Renderer.getInstance().drawBackground(g,
    			0);
    	}
    	
        // The vertical position is recomputed on every paint, then pulled up so the bottom stays
        // above the margin: a height of 290 on a 320 screen centers at 15 and ends at 305, which
        // is past 295, so y becomes 5.
        setY((Game.screenHeight - getHeight()) / 2);

        if (getY() + getHeight() >
            Game.screenHeight - bottomMargin)
        {
            setY(Game.screenHeight - bottomMargin - getHeight());
        }

        // The panel's corner size is 60% of frame 110's height.
        Renderer.getInstance().drawPanel(g, getX(), getY(),
            getWidth(), getHeight(),
            Game.sprites.frames[110].height * 6 / 10);
        
        return super.paint(g, getX(), getY());
    }

    
    /**
     * Builds buttons by type. Confirm pairs an accept command running event with a right-anchored
     * back (3). Single puts the event command centered (512) beside a right-anchored command with
     * no action. Back gives only the centered event command. The event command hides the dialog
     * before it runs.
     */
    public static Dialog create(Component target, int event,
        String text, byte type)
    {
    	Command[] buttons = null;
        if (type == typeConfirm)
        {
            Command cmd = new Command(target, (short)event, Strings.get(6));
            cmd.hidesDialog = true;
            buttons = new Command[]
                {
                		cmd, null,
                        new Command(null, (short)3, Strings.get(7), 1024)
                };
        }
        else if (type == typeSingle)
        {
            Command cmd = new Command(target, (short)event, null, 512);
            cmd.hidesDialog = true;
            buttons = new Command[]
                {
                        null, cmd, new Command(target, (short)0, null, 1024)
                };
        }
        else if (type == typeBack)
        {
            Command cmd = new Command(target, (short)event, null, 512);
            cmd.hidesDialog = true;
            buttons = new Command[]
                {
                        cmd, null, null
                };
        }
        
        return new Dialog(buttons, new PagedText(text), null, -1);
    }

    /**
     * Maps preset IDs to accept and cancel action codes run by Command.execute: 1 is sound on or
     * off (52/53), 2 exit or back (6/3), 3 restart or results on the level screen, 4 the
     * code-entry form, 5 replay or back, 6 restart or back, and 7 reset progress then shop or menu
     * (74 then 72), or back. Unknown IDs return null.
     */
    public static Dialog createPreset(byte id)
    {
        switch (id)
        {
            case 1:
            {
                return Dialog.createSimple(Strings.get(19),
                    null, (byte)52, (byte)53);
            }
            case 2:
            {
                return createSimple(Strings.get(20),
                    null, (byte)6, (byte)3);
            }
            case 3:
            {
            	// Only this preset plays menu music and is activated when created.
            	Game.playMusic(Game.menuMusic);
                return Dialog.createFull(Strings.get(21),
                    null, (byte)65,
                    (byte)-1, LevelScreen.instance(),
                    (byte)66, true);
            }
            case 4:
            {
                // A non-null text, here empty, selects the code-entry form in createFull.
                return Dialog.createSimple(
                    Strings.get(115) + ": ",
                    "", (byte)65, (byte)3);
            }
            case 5:
            {
                return Dialog.createSimple(
                    Strings.get(24),
                    null, (byte)77, (byte)3);
            }
            case 6:
            {
                return createFull(Strings.get(22),
                    null, (byte)65,
                    (byte)-1, LevelScreen.instance(),
                    (byte)3, false);
            }
            case 7:
            {
                return createFull(Strings.get(106),
                    null, (byte)74,
                    (byte)72, null,
                    (byte)3, false);
            }
        }

        return null;
    }

    /**
     * Buttons target the current screen, there is no second accept action, and the dialog is not
     * activated.
     */
    private static Dialog createSimple(String title,
        String text, byte action1, byte action2)
    {
        return createFull(title, text,
            action1, (byte)-1, Screen.current(), action2, false);
    }

    /**
     * text chooses the layout: null gives a title with accept and cancel links, while non-null
     * gives the code-entry form, where title labels the edited item.
     */
    private static Dialog createFull(String title,
        String text, byte action1, byte action2,
        Component acceptTarget, byte cancelAction, boolean show)
    {
        Container topContainer = new Container();
        topContainer.setPadding(1);

        if (text == null)
        {
            PagedText titleLabel = new PagedText(title, BitmapFont.get((byte)0));
            titleLabel.setCentered(true);
            topContainer.children().append(titleLabel);

            topContainer.children().append(new Spacer(3, 2));
        }
        
        Dialog dialog = null;
        
        if (text != null)
        {
            Command[] commands = new Command[]
            {
            };

            dialog = new Dialog(commands, topContainer, null, -1);
            dialog.setPadding(1);

            // link holds the edited text. Its command (action 2, anchor 1024, alternate key 4096,
            // sprite 52) opens the editor and is also registered on the dialog.
            TextField link = new TextField((byte)4, text,
                BitmapFont.get((byte)1),
                true, true, false);
            link.setCommand(new Command(
            		link, (short)2,
                    52, 
                    1024, 4096
                ));
            dialog.editedField = link;

            LabeledItem labeledCode = new LabeledItem(
                new TextField((byte)4, title,
                    BitmapFont.get((byte)1),
                    true, true, false),
                link);
            topContainer.children().append(labeledCode);

            topContainer.children().append(new Spacer(3, 1));

            Selector choices = new Selector(
                Strings.get(0),
                BitmapFont.get((byte)0), dialog.getMaxWidth() - 10, 1);
            dialog.selector = choices;
            topContainer.children().append(choices);

            topContainer.children().append(new Spacer(3, 1));

            TextField acceptLink = new TextField(
                (byte)4, Strings.get(14),
                BitmapFont.get((byte)1),
                true, true, true);
            acceptLink.setPadding(1);
            acceptLink.setFocusable(true);
            topContainer.children().append(acceptLink);
            acceptLink.setCentered(true);
            // Accepting submits link's text through action 69.
            acceptLink.addCommand(new Command(link,
                    (short)69,
                    53));

            dialog.addCommand(link.getCommand());
            // Action 78 on the left anchor calls onCommand to append the selector's choice.
            Command accept = new Command(dialog, (short)78,
                    53, 2048);
            dialog.addCommand(accept);

            // The edited item takes 80% of the max width by shift and divide: 236 << 3 = 1888, and
            // 1888 / 10 = 188.
            link.setWidth((dialog.getMaxWidth() << 3) / 10);
            dialog.layout();
            
            topContainer.setFocus(choices);
        }
        else
        {	
            TextField acceptLink = new TextField(
                (byte)0, Strings.get(6),
                BitmapFont.get((byte)2),
                true, true, true);
            acceptLink.setPadding(1);
            acceptLink.setFocusable(true);
            acceptLink.setCentered(true);
            // Accept runs action1 on acceptTarget and, when action2 is not -1, also runs action2
            // packed after it; preset 7 runs 74 then 72.
            Command ok = new Command(acceptTarget, (short)action1,
                    53);
            if (action2 != -1)
            {
                ok.addAction((short)action2);
            }
            acceptLink.addCommand(ok);
  
            Row links = new Row();
            links.setPadding(1);
            links.children().append(acceptLink);

            TextField spacer = new TextField(
                (byte)0, "   ",
                BitmapFont.get((byte)2),
                true, true, true);
            spacer.setVisible(false);
            links.children().append(spacer);
            
            TextField cancelLink = new TextField(
                (byte)0, Strings.get(7),
                BitmapFont.get((byte)2),
                true, true, true);
            cancelLink.setPadding(1);
            acceptLink.setFocusable(true);
            cancelLink.setCentered(true);
            // Cancel always targets the screen that is current at creation time, not
            // acceptTarget.
            cancelLink.addCommand(
                new Command(
                    Screen.current(),
                    (short)cancelAction, 53));
            links.children().append(cancelLink);
            links.setCentered(true);

            topContainer.children().append(links);

            dialog = new Dialog( 
                null, topContainer, null, -1);
            if (show)
            {
                dialog.activate();
            }

            // Focus is set after construction, so the accept link starts out selected.
            topContainer.setFocus(links);
            links.setFocus(acceptLink);
        }

        return dialog;
    }
    
    /**
     * Only action 78 is handled; it needs selector and editedField, which only the code-entry form
     * sets.
     */
    public final void onCommand(int command)
    {
        if (command == 78)
        {
            // Appends the text of the selector's current choice
            StringBuffer result =
                new StringBuffer();
            result.append(editedField.text);

            // The selector's focused child is taken to be a Row, and that row's focused child is
            // the chosen entry.
            Row row = (Row)selector.focused;
            Component choice = row != null ? row.focused : null;
            result.append(choice != null ? choice.text : null);

            editedField.text = result.toString();
        }
    }
}
