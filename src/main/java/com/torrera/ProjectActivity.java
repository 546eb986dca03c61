package com.torrera;

import android.os.Bundle;

import com.torrera.entity.Project;

/** Base of the swim-god application screens: holds the {@link Project} passed in under "Project". */
public class ProjectActivity extends Activity {
	/** The game type being applied for. */
	protected Project project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		project = (Project) getIntent().getSerializableExtra("Project");
	}
}
