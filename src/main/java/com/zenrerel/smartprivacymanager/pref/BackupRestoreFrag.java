/*
 * Preference screen with two actions. Each lists the subfolders of the images or videos location
 * and passes every entry of a chosen folder to FileMoveDialog. Each click first clears the shared
 * lists; getImageFolders or getVideoFolders then fills folders, folderNames and folderPaths in one
 * order, so a tapped row's position indexes the matching path. The adapter displays the
 * folderNames list itself. The item click collects that folder's entries into selectedPaths, then
 * dismisses the selector and creates the move dialog.
 */
package com.zenrerel.smartprivacymanager.pref;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.dialogs.FileMoveDialog;
import com.zenrerel.smartprivacymanager.model.AppEntry;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;

public class BackupRestoreFrag extends PreferenceFragment
{

	ArrayList<String> listNames = new ArrayList<String>();
	/**
	 * folderNames and folderPaths are parallel lists: index i in each describes the same folder,
	 * which the item click relies on.
	 */
	ArrayList<String> folderNames = new ArrayList<String>();
	ArrayList<String> folderPaths = new ArrayList<String>();
	/**
	 * Paths of the entries in the tapped folder, handed to FileMoveDialog; cleared on each action
	 * click.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();
	ArrayList<AppEntry> folders = new ArrayList<AppEntry>();
	AppEntry eachFolder;

	/**
	 * Prefers the images folder under external storage and falls back to the path under the
	 * current vault; returns an empty list when neither exists.
	 */
	ArrayList<String> getImageFolders()
	{
		File locFile = new File(Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.default_my_images_path));
		if (!locFile.exists())
		{
			String vaultLocation = AppUtils.getCurrentVaultLocation(getActivity())
					+ getString(R.string.default_my_images_trail_path);
			locFile = new File(vaultLocation);
		}
		if (locFile.exists())
		{
			// Only direct subdirectories are listed; plain files at this level are skipped and
			// nested folders are not descended into.
			for (File file : locFile.listFiles())
			{
				if (file.isDirectory())
				{
					eachFolder = new AppEntry(file.getPath(), file.getName());
					folders.add(eachFolder);
				}
			}
			// Results are appended, not replaced, so callers must clear the lists first or rows
			// would repeat; each entry's label goes to folderNames and its name to folderPaths in
			// the same order.
			for (AppEntry e : folders)
			{
				folderNames.add(e.label);
			}
			for (AppEntry e : folders)
			{
				folderPaths.add(e.name);
			}
			// Returns the field itself, so the adapter shows this same list; both branches return
			// it, and it stays empty when neither location exists.
			return folderNames;
		}
		return folderNames;
	}

	/**
	 * Mirrors getImageFolders with the videos path resources: external storage first, then the
	 * path under the current vault, appending to the same shared lists.
	 */
	ArrayList<String> getVideoFolders()
	{
		File locFile = new File(Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.default_my_videos_path));
		if (!locFile.exists())
		{
			String vaultLocation = AppUtils.getCurrentVaultLocation(getActivity())
					+ getString(R.string.default_my_videos_trail_path);
			locFile = new File(vaultLocation);
		}
		if (locFile.exists())
		{
			for (File file : locFile.listFiles())
			{
				if (file.isDirectory())
				{
					eachFolder = new AppEntry(file.getPath(), file.getName());
					folders.add(eachFolder);
				}
			}
			for (AppEntry e : folders)
			{
				folderNames.add(e.label);
			}
			for (AppEntry e : folders)
			{
				folderPaths.add(e.name);
			}
			return folderNames;
		}
		return folderNames;
	}

	/**
	 * Entries of the most recently tapped folder; lastPath ends up as the absolute path of its
	 * last entry.
	 */
	File folderFiles[];
	String lastPath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_backup_restore);
		getActivity().setTitle("Backup and Restore");
		findPreference("pref_unhide_all_image").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Clearing all four lists first keeps a previous opening's rows and paths out, and
				// keeps row positions aligned with folderPaths.
				folderNames.clear();
				folderPaths.clear();
				selectedPaths.clear();
				folders.clear();
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.dialog_folder_selector);
				ListView lvFolderList = (ListView) dialog.findViewById(R.id.folderList);
				lvFolderList.setAdapter(new FolderListAdapter(getActivity(), R.layout.custom_listview_row,
						getImageFolders()));
				lvFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
					{
						// The tapped row position maps straight to folderPaths because both lists
						// were filled in the same order.
						String tempPath = folderPaths.get(position);
						File file = new File(tempPath);
						folderFiles = file.listFiles();
						// Every entry of the folder, files and subfolders alike, is added; an
						// empty folder gives an empty selection.
						for (File file1 : folderFiles)
						{
							lastPath = file1.getAbsolutePath();
							selectedPaths.add(file1.getPath());
						}
						dialog.dismiss();
						// Hands the collected paths to FileMoveDialog after the selector has been
						// dismissed.
						new FileMoveDialog(getActivity(),
								selectedPaths, 0, 1);

					}
				});
				dialog.show();
				// Called after show(); makes the window span the full width while its height wraps
				// the folder list.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				return true;
			}
		});

		findPreference("pref_unhide_all_video").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Same flow as the image action, but the list is filled from getVideoFolders.
				folderNames.clear();
				folderPaths.clear();
				selectedPaths.clear();
				folders.clear();
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.dialog_folder_selector);
				ListView lvFolderList = (ListView) dialog.findViewById(R.id.folderList);
				lvFolderList.setAdapter(new FolderListAdapter(getActivity(), R.layout.custom_listview_row,
						getVideoFolders()));
				lvFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
					{
						String tempPath = folderPaths.get(position);
						File file = new File(tempPath);
						folderFiles = file.listFiles();
						for (File file1 : folderFiles)
						{
							lastPath = file1.getAbsolutePath();
							selectedPaths.add(file1.getPath());
						}
						dialog.dismiss();
						new FileMoveDialog(getActivity(),
								selectedPaths, 0, 1);

					}
				});
				dialog.show();
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				return true;
			}
		});
	}

	public class FolderListAdapter extends ArrayAdapter<String>
	{

		Context context;
		int layoutRes;
		ArrayList<String> items;

		public FolderListAdapter(Context context, int layoutRes, ArrayList<String> items)
		{
			super(context, layoutRes, items);
			this.layoutRes = layoutRes;
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A row is inflated only when no recycled view is offered; the holder stored as the
			// tag avoids repeated findViewById lookups on reuse.
			if (convertView == null)
			{
				// The context is cast to Activity to reach its inflater, so the adapter must be
				// built with an Activity, as onCreate does through getActivity().
				convertView = ((Activity) context).getLayoutInflater().inflate(layoutRes, parent, false);

				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// items is the same list passed to super, so position matches the row the ListView
			// asks for.
			holder.title.setText(items.get(position));

			return convertView;
		}

		class ViewHolder
		{
			ImageView icon;
			TextView title;
		}
	}
}
