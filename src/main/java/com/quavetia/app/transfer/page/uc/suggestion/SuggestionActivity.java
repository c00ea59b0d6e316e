package com.quavetia.app.transfer.page.uc.suggestion;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavetia.app.wykc.R;

import java.util.HashMap;
import java.util.Objects;

import app.click2.ClickDispatcher;
import log.Logger;
import types.FeedbackType;

/**
 * Feedback screen: pick a type, write the feedback and a contact, and submit it to the backend.
 */
public class SuggestionActivity extends AppCompatActivity {
    public final Logger logger = new Logger(SuggestionActivity.class.getSimpleName());
    public ActivitySuggestionBinding binding;
    /** The type buttons by view id; at most one is selected. */
    public final HashMap<Integer, View> typeViews = new HashMap<>();
    /** The feedback type of each type button's view id. */
    public final HashMap<Integer, FeedbackType> feedbackTypes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ActivitySuggestionBinding(getLayoutInflater().inflate(R.layout.activity_suggestion, null, false));
        setContentView(binding.rootView);
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        addType(binding.typeBug, FeedbackType.bug);
        addType(binding.typeIdea, FeedbackType.idea);
        addType(binding.typeOther, FeedbackType.other);
        binding.commit.setOnClickListener(new ClickDispatcher(this, 16));
    }

    private void addType(View view, FeedbackType type) {
        typeViews.put(view.getId(), view);
        feedbackTypes.put(view.getId(), type);
        view.setOnClickListener(new ClickDispatcher(this, 16));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
