package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.controls.custom.CustomComposite;
import com.ibm.commons.swt.util.ColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Button showing the colour of one attribute ("#rrggbb" or "rgb(r,g,b)") as a swatch; pressing it
 * opens a colour dialog and writes the chosen colour as "#rrggbb".
 */
public class DCColorButton extends CustomComposite implements IDataFieldControl {

	private final Button button;
	private Image swatch;
	private final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			showColor(value != null ? ColorUtil.createColor(value) : null);
		}
	};

	public DCColorButton(Composite parent, String id) {
		super(parent, SWT.NONE, id);
		setLayout(new FillLayout());
		button = new Button(this, SWT.PUSH);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColorDialog dialog = new ColorDialog(getShell());
				RGB rgb = dialog.open();
				if (rgb != null) {
					String value = String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue); //$NON-NLS-1$
					showColor(new Color(rgb));
					view.controlChanged(value);
				}
			}
		});
		addDisposeListener(e -> showColor(null));
		view.init();
	}

	private void showColor(Color color) {
		if (swatch != null) {
			swatch.dispose();
			swatch = null;
		}
		if (color != null && !isDisposed()) {
			swatch = new Image(getDisplay(), 16, 16);
			GC gc = new GC(swatch);
			gc.setBackground(color);
			gc.fillRectangle(0, 0, 16, 16);
			gc.dispose();
		}
		if (!button.isDisposed()) {
			button.setImage(swatch);
		}
	}

	public Button getButton() {
		return button;
	}

	public Control getControl() {
		return this;
	}

	public String getAttributeName() {
		return view.getAttributeName();
	}

	public void setAttributeName(String attribute) {
		view.bindAttribute(attribute);
	}
}
