package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.session.InfoActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the prompt screen: title, instruction, one field per question (tag "answer_N"), and the
 * two buttons, which reach the activity through the first and second click listeners.
 */
public final class KeyboardInteractiveRequestViewManager {
    private final LinearLayout mRoot;
    private final List<EditText> mAnswerFields = new ArrayList<>();

    public KeyboardInteractiveRequestViewManager(Context context, InfoActivityController.Request request,
                                                 KeyboardInteractiveRequestActivity.ButtonClickListener listener) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setId(R.id.prompt_title);
        title.setTextSize(20);
        title.setText(request.title);
        mRoot.addView(title);

        TextView instruction = new TextView(context);
        instruction.setId(R.id.prompt_instruction);
        instruction.setText(request.instruction);
        instruction.setVisibility(TextUtils.isEmpty(request.instruction) ? View.GONE : View.VISIBLE);
        mRoot.addView(instruction);

        for (int i = 0; i < request.prompts.length; i++) {
            TextView label = new TextView(context);
            label.setText(request.prompts[i]);
            mRoot.addView(label);

            EditText field = new EditText(context);
            field.setTag("answer_" + i);
            field.setSingleLine(true);
            boolean echo = request.echo == null || i >= request.echo.length || request.echo[i];
            field.setInputType(echo ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if (request.defaults != null && i < request.defaults.length && request.defaults[i] != null) {
                field.setText(request.defaults[i]);
            }
            mRoot.addView(field);
            mAnswerFields.add(field);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button first = new Button(context);
        first.setId(R.id.prompt_first_button);
        first.setText(request.okLabel);
        first.setOnClickListener(new KeyboardInteractiveFirstClickListener(listener));
        Button second = new Button(context);
        second.setId(R.id.prompt_second_button);
        second.setText(request.cancelLabel);
        second.setOnClickListener(new KeyboardInteractiveSecondClickListener(listener));
        buttons.addView(first);
        buttons.addView(second);
        mRoot.addView(buttons);
    }

    public View getView() {
        return mRoot;
    }

    public String[] getAnswers() {
        String[] answers = new String[mAnswerFields.size()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = mAnswerFields.get(i).getText().toString();
        }
        return answers;
    }

    /**
     * The first button: send the answers.
     */
    public static void onFirstButtonClick(KeyboardInteractiveRequestActivity.ButtonClickListener listener, View view) {
        listener.onFirstButtonClick(view);
    }

    /**
     * The second button: cancel.
     */
    public static void onSecondButtonClick(KeyboardInteractiveRequestActivity.ButtonClickListener listener, View view) {
        listener.onSecondButtonClick(view);
    }
}
