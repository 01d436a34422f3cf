/*
 * Dialog button that opens the system memory-card settings with startActivityForResult. It uses
 * the request code from MainActivity.getSdcardRequestCode, so the result returns to that activity
 * under that code.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirotor.shenmo.MainActivity;

public	final class MemoryCardClickListener implements DialogInterface.OnClickListener {
		
		final MainActivity activity;
		

		
		public MemoryCardClickListener(MainActivity activity) {
			super();
			this.activity = activity;
		}



		@Override
		public	void onClick(DialogInterface dialog, int which) {
			activity.startActivityForResult((new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS)), MainActivity.getSdcardRequestCode(activity));
		}

	}
