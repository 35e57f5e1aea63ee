package com.ibm.commons.swt.util;

import com.ibm.commons.swt.ResourceHandler;
import com.ibm.commons.swt.SwtPlugin;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Utility functions for UI
 */
public class UIUtils {

    private static NumberFormat _numberFormat;
    private static NumberFormat _numberFormatUS;

    static {
        // The default-locale formatter is for display. The US one always uses a period as the
        // decimal separator, whatever the default locale is.
        _numberFormat = NumberFormat.getNumberInstance();
        _numberFormatUS = NumberFormat.getNumberInstance(Locale.US);
    }

    /**
     * Format duration between two {@code java.util.Date} in period days, hours, minutes, seconds.
     * @param start begin date
     * @param end end date
     * @return String duration
     */
    public static String formatDuration(Date start, Date end) {
        // Math.abs makes the argument order irrelevant, so an end before the start gives the same
        // text. Both dates must be non-null.
        long duration = Math.abs(end.getTime() - start.getTime());
        
        StringBuffer buffer = new StringBuffer();
        NumberFormat nbF = DecimalFormat.getNumberInstance();
        
        // These are millisecond constants. 1000*60*60*24 = 86,400,000 is computed in int and still
        // fits before it widens to long.
        final long day = 1000*60*60*24;
        final long hour = 1000*60*60;
        final long minute = 1000*60;
        
        // Each unit takes the whole count and passes the remainder on, and units with a zero count
        // are left out. For example, 90,062,000 ms gives 1 day, 1 hour, 1 minute and 2 seconds.
        if (duration >= day) {
            buffer.append(nbF.format(duration/day));
            buffer.append(ResourceHandler.getString("UIUtils.UIUtils.dt.format.day"));
            duration = (duration % day);
        }
        if (duration >= hour) {
            buffer.append(nbF.format(duration/hour));
            buffer.append(ResourceHandler.getString("UIUtils.UIUtils.dt.format.hour"));
            duration = (duration % hour);
        }
        if (duration >= minute) {
            buffer.append(nbF.format(duration/minute));
            buffer.append(ResourceHandler.getString("UIUtils.UIUtils.dt.format.minute"));
            duration = (duration % minute);
        }
        if (duration >= 1000) {
            buffer.append(nbF.format(duration/1000));
            buffer.append(ResourceHandler.getString("UIUtils.UIUtils.dt.format.second"));
        }
        // The text always ends with ". ", so a duration below one second yields only ". ".
        buffer.append(". ");
        
        return buffer.toString();
    }

    /**
     * Format float in locale format
     * @param v the float number
     * @return String the string number localized
     */
    public static final String formatFloat(float v) {
        return _numberFormat.format(v);
    }
    
    /**
     * Format float in Html format
     * @param v the float number
     * @return String the string number html formatted
     */
    public static final String formatFloatHtml(float v) {
        return _numberFormatUS.format(v);
    }
    
    /**
     * Get an image descriptor for a ConfigurationElement from the descriptor file
     * @param configElement the configuration element holding the image path
     * @param property Name of the file property
     * @return the image descriptor, or <code>null</code> if the property is not set
     */
	public static ImageDescriptor getImageDescriptor(IConfigurationElement configElement, String property) {
		// The image path is resolved inside the bundle that contributed the element, not inside
		// this plugin.
		String p = configElement.getAttribute(property);
		if (p != null) {
			return AbstractUIPlugin.imageDescriptorFromPlugin(configElement.getContributor().getName(), p);
		}
		return null;
	}
	
    /**
     * Dialog-settings key. Changing its text loses any directory already stored under the old key.
     */
    private static final String DS_LAST_IMAGE_DIR = "LastImageDirecotry"; //$NON-NLS-1$
	public static String getLastImageDirectory() {
		// Returns null until a directory has been stored.
		return SwtPlugin.getDefault().getDialogSettings().get(DS_LAST_IMAGE_DIR);
	}
	
	public static boolean isHelpViewOn() {
		boolean isHelpViewOn = false;
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Without an active page the result is false.
		if (activePage != null) {
			String helpViewId = "org.eclipse.help.ui.HelpView"; //$NON-NLS-1$
			IViewPart helpView = activePage.findView(helpViewId);
			isHelpViewOn = activePage.isPartVisible(helpView);
		}
		return isHelpViewOn;
	}

	public static void performInfoHelp(String context) {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);							
	}

	public static void setInfoHelp(Control control, String helpID) {
		// A null control or help id is ignored without error.
		if (control == null || helpID == null) {
			return;
		}
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, helpID);
	}
	
	public static void setLastImageDirectory(String dir) {
		SwtPlugin.getDefault().getDialogSettings().put(DS_LAST_IMAGE_DIR, dir);
	}
	
    /**
     * Sort the tokens of a string.
     * <p>
     * The tokens of the string are sorted alphabetically in increasing order
     * </p>
     * 
     * @param s
     *            the string containing the tokens
     * @param delimiters
     *            The list of delimiters in between the tokens.
     * @return The string containing the sorted tokens
     */
	public static String sortTokens(String s,String delimiters) {
		// Tokens are compared ignoring case and joined with newlines, not with the original
		// delimiters. Input with no tokens returns "".
		final Vector<String> v = new Vector<String>(); 
		walkTokens(
			new TokenHandler() {
				public void handleToken(String token ) {
					v.add(token);
				}
				public boolean keepDelimiters() {
					return false;
				}
			},
			s,
			delimiters
		);
		Collections.sort(v, new Comparator<String>() { 
			public int compare(String t0, String t1) {
				  return t0.compareToIgnoreCase(t1);
			}
		});
		String retString = "";
		for (int i=0; i<v.size(); i++) {
			retString += (i == 0 ? "" : "\n") + v.get(i);
		}
		return retString;
	}
	
	/**
     * Trim the tokens of a string.
     * <p>
     * Each token is trimmed while the delimiters are kept as they are
     * </p>
     * 
     * @param s
     *            the string containing the tokens
     * @param delimiters
     *            The list of delimiters in between the tokens.
     * @return The string containing the trimmed tokens
     */
	public static String trimTokens(String s, final String delimiters) {
		// Delimiters arrive as single-character tokens, so indexOf finds them in the delimiter
		// list and they are appended untouched, while every other token is trimmed. For example, "
		// a , b " with "," gives "a,b".
		class TrimHandler implements TokenHandler {
			public String retString = "";
			public void handleToken(String token ) {
				if (delimiters.indexOf(token) != -1) {
					retString += token;
				}
				else {
					retString += token.trim();
				}
			}
			public boolean keepDelimiters() {
				return true;
			}
		};
		TrimHandler handler = new TrimHandler();
		walkTokens( handler, s, delimiters );
		return handler.retString;
	}
	
    /**
     * The <code>UIUtils.TokenHandler</code> interface is used by the
     * <code>walkTokens</code> method to handle tokens returned from the
     * StringTokenizer.
     */
    public interface TokenHandler {
    	
        /**
         * Handle the token found.
         */
        public void handleToken(String token);
        
        /**
         * <code>true</code> indicates to the StringTokenizer that it should
         * return delimiters. <code>false</code> indicates to the
         * StringTokenizer that it should skip the delimiters.
         */
        public boolean keepDelimiters();
        
    }
    /**
     * Walk through the string and handle the tokens using the provided TokenHandler.
     * <p>
     * This method provides a common code for walking through delimited string and handling the delimited elements.
     * </p>
     * @param tagHandler The handler for the tokens returned
     * @param s The string being walked
     * @param delimiters The list of delimiters to be applied to the string
     */
    public static void walkTokens(
    	final TokenHandler tagHandler,
    	String s,
    	String delimiters
    ) {
    	// keepDelimiters decides whether delimiter characters reach the handler as tokens of their
    	// own.
    	StringTokenizer st = new StringTokenizer(
    		s,
    		delimiters,
    		tagHandler.keepDelimiters()
    	);
    	while (st.hasMoreTokens()) {
    		String token=st.nextToken();
    		// Empty tokens never reach the handler.
    		if (token.length() > 0) {
    			tagHandler.handleToken(token);
    		}
    	}
    }
    
    
	/**
	 * For a container which has a ScrolledComposite ancestor then navigation should scroll the
	 * window when moving a selection outside the viewable area.
	 * @param container The container to be checked for a scrolledComposite ancestor
	 */
	public static void checkForScrolledComposite(Composite container) {
		// Walks up the parent chain until a ScrolledComposite is found, and container then holds
		// it. Without one, no listener is added.
		ScrolledComposite sc = null;
		while (container != null && (sc==null))
		{
			if (container instanceof ScrolledComposite) {
				sc = (ScrolledComposite)container;
			} else {
				container = container.getParent();
			}
		}
		if (sc!=null) {
			final ScrolledComposite scrolledComposite = sc;
			// When a table or tree selection changes, the selected item's bounds, which are
			// relative to the widget, are scrolled into view.
			SelectionListener sl = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					Control widget = (Control)e.widget;
					Rectangle rect = null;
					Widget item = e.item;
					if (item instanceof TreeItem) {
						rect = ((TreeItem)e.item).getBounds();
					} else if (item instanceof TableItem) {
						rect = ((TableItem)e.item).getBounds();
					}
					if (rect!=null) {
						revealScrolledComposite(scrolledComposite,widget,rect);
					}
				}
			};
			// On activation this reveals the control's bounds, given relative to its parent. For a
			// tree or table with a selection it reveals the first selected item, relative to the
			// widget itself. The control and rectangle must stay paired, because the rectangle is
			// read in that control's coordinates.
			Listener ml = new Listener() {
				public void handleEvent(Event e) {
					Control widget = (Control)e.widget;
					Control outer = widget.getParent();
					Rectangle outerBounds = widget.getBounds();
					if (widget instanceof Tree) {
						TreeItem[] sel = ((Tree)widget).getSelection();
						if (sel!=null && sel.length > 0) {
							TreeItem ti = sel[0];
							if (ti!=null) {
								outer = widget;
								outerBounds = ti.getBounds();
							}
						}
					} else if (widget instanceof Table) {
						TableItem[] sel = ((Table)widget).getSelection();
						if (sel!=null && sel.length > 0) {
							TableItem ti = sel[0];
							if (ti!=null) {
								outer = widget;
								outerBounds = ti.getBounds();
							}
						}
					}
					revealScrolledComposite(scrolledComposite,outer,outerBounds);
				}
			};
			// Listeners go to the descendants of the ScrolledComposite, not to the composite
			// itself.
			Control[] children = container.getChildren();
			
			for (int i=0; i<children.length; i++) {
				Control child = children[i];
				addListener(child, ml, sl);
			}	
		}
	}

	/**
	 * Recurses through composites and attaches only to leaf controls and empty composites. A
	 * composite with children gets no listener of its own.
	 */
	public static void addListener(Control child, Listener ml, SelectionListener sl) {
		if (child instanceof Composite) {
			Control[] embeddedChildren = ((Composite)child).getChildren();
			if (embeddedChildren.length > 0) {
				for (int j=0; j<embeddedChildren.length; j++) {
					addListener(embeddedChildren[j], ml, sl);
				}
			} else {
				addListeners(child,ml,sl);
			}
		} else {
			addListeners(child,ml,sl);
		}

	}

	public static void addListeners(Control child, Listener ml, SelectionListener sl) {
		// Every reached control gets the activate listener, and only tables and trees also get the
		// selection listener.
		child.addListener(SWT.Activate,ml);
		if (child instanceof Table) {
			((Table)child).addSelectionListener(sl);
		} else if (child instanceof Tree) {
			((Tree)child).addSelectionListener(sl);
		}
	}

	/**
	 * Adjust the scrolledComposite to give the selected position prominence 
	 * @param sc - scrolledComposite to scroll
	 * @param composite - control which has its origin described in the rectangle.
	 * @param rect - bounds relative to selected control indicating the selection's area within scrolledComposite
	 */
	public static void revealScrolledComposite(ScrolledComposite sc, Control composite, Rectangle rect) {
		// Must run on the UI thread, since Display.getCurrent() is used below. The rect's corner
		// goes from the composite's coordinates to the scrolled composite's through display
		// coordinates. Adding the origin then turns it into content coordinates. The caller's
		// Rectangle is modified in place.
		Point p = sc.toControl(composite.toDisplay(rect.x, rect.y));
		Rectangle scrolledArea = sc.getClientArea();
		final Point origin= sc.getOrigin();
		Rectangle visible = new Rectangle(origin.x, origin.y, scrolledArea.width, scrolledArea.height);
		rect.x = p.x + origin.x;
		rect.y = p.y + origin.y;
		final int bottomEdge = origin.y + scrolledArea.height;
		final int rightEdge = origin.x + scrolledArea.width;

		// if selection does not fit within seen view then don't move it.
		if (rect.height > scrolledArea.height && rect.intersects(visible)) return;
		if (rect.width  > scrolledArea.width  && rect.intersects(visible)) return;

		// reset origin to show whole selection
		if (rect.y+rect.height > bottomEdge)  {
			// drop origin to force selection into view
			// - if origin is dropped  to far then falls back tends to grab the lowest visible point
			// - select the height of the, visible scrolledArea, control but base reference from rect
			// - could select the height of rect but don't know if that is appropriate
			origin.y += rect.y - bottomEdge + Math.min(scrolledArea.height,rect.height) - 1;
		}
		// This runs after the downward adjustment. When both apply, the top edge of the selection
		// decides the final origin.
		if ( rect.y < origin.y ) {
			// move the origin up to the selection to give it focus
			origin.y = rect.y;
		}
		// reset origin to show whole selection
		if (rect.x+rect.width > rightEdge)  {
			// drop origin to force selection into view
			// - if origin is dropped  to far then falls back tends to grab the lowest visible point
			// - select the height of the, visible scrolledArea, control but base reference from rect
			origin.x += rect.x - rightEdge + Math.min(scrolledArea.width, rect.width) - 1;
		}
		if ( (rect.x+rect.width) > (origin.x + visible.width)) {
			// increase the origin to force the view to move to give focus
			origin.x = rect.x + rect.width - Math.max(scrolledArea.width, rect.width) + 2;
			// Clamps so the horizontal origin never goes negative.
			if (origin.x <0)  origin.x =0;
		}
		else {

			if (origin.x >rect.x) {
				// move the origin back to the selection to give it focus
				origin.x = rect.x;
				// Leaves a 2-pixel margin left of the selection when there is room for it.
				if (origin.x>2) origin.x -= 2;
			}
		}
		// change the scroll
		// delay till this view has had a chance to re-draw itself
		Display.getCurrent().timerExec(350,new Runnable (){
			public void run() {
				// The timer fires 350 ms later, when the scrolled composite may already be
				// disposed, so a disposed one is skipped.
				if (!sc.isDisposed()) {
					sc.setOrigin(origin);
				}
			}
			});
	}

}
