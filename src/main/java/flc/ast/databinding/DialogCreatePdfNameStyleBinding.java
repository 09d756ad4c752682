/*
 * Exposes the PDF name sheet's input field and its cancel and confirm text views as final fields.
 * A subclass finds them in the inflated tree and passes them in after ViewDataBinding takes the
 * root.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the three id-bearing views of the PDF name sheet layout
 * (dialog_create_pdf_name_style).
 */
public abstract class DialogCreatePdfNameStyleBinding extends ViewDataBinding {
    @NonNull
    public final EditText etName;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;

    /**
     * etName is an EditText, so the subclass must cast its slot to that type.
     */
    public DialogCreatePdfNameStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etName
        , TextView tvCancel
        , TextView tvConfirm
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etName = etName;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
    }

}
