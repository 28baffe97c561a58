// Stand-in for the Pinguo photo editor screen: no editing here, the input picture is written to the output path
// unchanged and handed back as the result.
package us.pinguo.edit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PGEditActivity extends Activity {

	public static final String EXTRA_IN_PATH = "pg_edit_in_path";
	public static final String EXTRA_OUT_PATH = "pg_edit_out_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String in = getIntent().getStringExtra(EXTRA_IN_PATH);
		String out = getIntent().getStringExtra(EXTRA_OUT_PATH);
		try {
			if (!new File(in).getCanonicalPath().equals(new File(out).getCanonicalPath())) {
				Files.copy(new File(in).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUT_PATH, out));
		} catch (IOException | RuntimeException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
