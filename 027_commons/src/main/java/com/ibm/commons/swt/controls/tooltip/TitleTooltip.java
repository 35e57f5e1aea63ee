/*
 * Builds a tooltip with an optional bold title, a horizontal separator and an optional wrapped
 * content text, stacked in a one-column grid. The static create factory returns null only when
 * both strings are null or empty. Otherwise the constructor stores both strings and hands off to
 * the inherited create, and the createTooltipPart override decides for each string which labels to
 * add.
 */
package com.ibm.commons.swt.controls.tooltip;

import com.ibm.commons.swt.controls.custom.CustomTooltip;
import com.ibm.commons.swt.util.FontWrapper;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TitleTooltip extends CustomTooltip {

    private Label _titleLabel;
    private Label _separatorLabel;
    private Label _contentLabel;
    private String _title;
    private String _content;
    private FontWrapper _boldFont;

    public static TitleTooltip create(Control sourceControl, Point position, String title, String content) {
        // Do not create a tooltip if title and content are empty. Also ignore NULL
    	
        if (StringUtil.isNotEmpty(title) || StringUtil.isNotEmpty(content)) {
            return new TitleTooltip(sourceControl, position, title, content);
        } else {
            return null;
        }
    }

    private TitleTooltip(Control sourceControl, Point position, String title, String content) {
        super("tooltip.id");
        this._title = title;
        this._content = content;

        create(sourceControl, position);
    }

    @Override
    protected void createTooltipPart(Composite parent) {
        boolean hasTitle = StringUtil.isNotEmpty(_title);
        boolean hasContent = StringUtil.isNotEmpty(_content);

        // GridLayout with 1 column to support the separator
        parent.setLayout(new GridLayout(1, false));

        // show the title
        if (hasTitle) {
            _titleLabel = new Label(parent, SWT.WRAP);

            // The bold font is derived from the label's current font and kept in a field, so it
            // stays referenced while the label uses it.
            _boldFont = FontWrapper.addStyle(_titleLabel.getDisplay(), _titleLabel.getFont(), SWT.BOLD);

            _titleLabel.setFont(_boldFont.getFont());
            _titleLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            _titleLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

            _titleLabel.setText(_title);
        }

        // if we have title and content, show a separator
        if (hasTitle && hasContent) {
            _separatorLabel = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);

            _separatorLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            _separatorLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

            // FILL_HORIZONTAL stretches the separator line across the whole column rather than
            // leaving it at its own preferred width.
            _separatorLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        // show the content
        if (hasContent) {
            GridData contentData = new GridData();

            _contentLabel = new Label(parent, SWT.WRAP);

            _contentLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
            _contentLabel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
            // Newlines become spaces, so the label rewraps the text at the width hint instead of
            // keeping the caller's breaks; "a\nb" shows as "a b".
            _contentLabel.setText(StringUtil.replace(_content, "\n", " "));

            // the content label should take care about the width of the tooltip
            contentData.widthHint = 300;
            // With a width hint of 300, the wrapping label computes its height for that width, so
            // long content grows downward instead of widening the tooltip to one long line.
            _contentLabel.setLayoutData(contentData);
        }
    }
}
