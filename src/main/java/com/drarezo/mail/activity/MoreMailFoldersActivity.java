/*
 * Lists the default account's mail folders as two tree sections, common and custom, in one
 * RecyclerView, and hands the tapped folder back through EventBus before closing. Each onResume
 * asks MessagingController to list folders, and the listener filters, sorts and passes them to
 * replaceAll. replaceAll splits them into the two sections and, on the UI thread, builds each tree
 * with initData and dataBaseGetFolder. Those two methods fill the shared fields elements,
 * elementsData, parentMap and topParentList, so each section copies the results out before the
 * next build. Section adapters are created once with a header, and later refreshes go through
 * setData.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.adapter.BaseAdapter;
import com.drarezo.mail.adapter.MoreMailCommonAdapter;
import com.drarezo.mail.adapter.TreeViewAdapter;
import com.drarezo.mail.adapter.TreeViewItemClickListener;
import com.drarezo.mail.adapter.VLSingleViewAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.entity.Element;
import com.drarezo.mail.event.MoreMailEvent;
import com.drarezo.mail.mailstore.LocalFolder;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多邮箱文件夹
 */
@NBSInstrumented
public class MoreMailFoldersActivity extends MailBaseActivity implements BaseAdapter.FolderItemClickListenerImpl, TreeViewItemClickListener.ScrollRecyclerView{
	
	public NBSTraceUnit _nbs_trace;
	@BindView(R.layout.view_chat_expand_layout)
    RecyclerView recycleView;
	@BindView(com.branoro.wrap.R.layout.view_service_chat_mult_footer_item)
	Toolbar toolbar;

	/**
	 * COMMON_HEADER and CUSTOM become the sort keys of the two section headers in addHeaderView.
	 */
	private int COMMON_HEADER= 0;
	private int COMMON_LIST= 1;
	private int CUSTOM= 2;
	private int CUSTOM_LIST= 3;
	private DelegateAdapter delegateAdapter;
	/**
	 * Sections appear in the order they are added here: common header, common tree, custom header,
	 * custom tree.
	 */
	private List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
	
	private Account mAccount;
	private ActivityListener mActivityListener = new ActivityListener() {

		@Override
		public void listFoldersFinished(Account account) {
			super.listFoldersFinished(account);
		}

		@Override
		public void listFolders(Account account, List<LocalFolder> folders) {
			super.listFolders(account, folders);
			// Callbacks for any other account are ignored.
			if(account.equals(mAccount)){
				List<FolderInfoHolder> newFolders = new ArrayList<FolderInfoHolder>();
				List<FolderInfoHolder> parentFolders = new ArrayList<FolderInfoHolder>(6);
				Account.FolderMode displayMode = account.getFolderDisplayMode();
				// When the flagged folder is not in the local store, it is inserted at index 1. An
				// empty list makes add(1, …) throw, and the catch below absorbs that.
				try {
					LocalFolder flagged = account.getLocalStore().getFolder(
							"K9Mail-FLAGGED");
					if(!flagged.exists()){
						folders.add(1, flagged);
					}
				} catch (Exception e1) {
                    e1.printStackTrace();
				}
				for (final LocalFolder folder : folders) {
					final Folder.FolderClass fDisplayClass = folder.getDisplayClass();
					// Skip folders hidden by the account's folder display mode
					if ((displayMode == Account.FolderMode.FIRST_CLASS && fDisplayClass != Folder.FolderClass.FIRST_CLASS)
							|| (displayMode == Account.FolderMode.FIRST_AND_SECOND_CLASS
									&& fDisplayClass != Folder.FolderClass.FIRST_CLASS
									&& fDisplayClass != Folder.FolderClass.SECOND_CLASS)
							|| (displayMode == Account.FolderMode.NOT_SECOND_CLASS && fDisplayClass == Folder.FolderClass.SECOND_CLASS)) {
						continue;
					}
					
					FolderInfoHolder holder = new FolderInfoHolder(context, folder, mAccount, -1);
					// A top-group folder is kept only if it is one of the six special folders
					// named here, and every other top-group folder is dropped. A folder outside
					// the top group always goes to newFolders.
					if(folder.isInTopGroup()){
						if(TextUtils.equals(folder.getName(), mAccount.getInboxFolderName())
	        	        		|| TextUtils.equals(folder.getName(), "K9Mail-FLAGGED") 
	        	        		|| TextUtils.equals(folder.getName(), mAccount.getDraftsFolderName()) 
	        	        		|| TextUtils.equals(folder.getName(), mAccount.getSentFolderName()) 
	        	        		|| TextUtils.equals(folder.getName(), mAccount.getTrashFolderName())
	        	        		|| TextUtils.equals(folder.getName(), mAccount.getSpamFolderName())){
							parentFolders.add(holder);
						}
					}else{
						newFolders.add(holder);
					}
				}

				/*
				 * Sort the folders
				 */
				Collections.sort(newFolders);
				Collections.sort(parentFolders);

				// The special folders come first, each group sorted on its own, so the two groups
				// never interleave.
				parentFolders.addAll(newFolders);

				// This runs on whatever thread delivers the callback, so replaceAll posts its view
				// work to the UI thread.
				replaceAll(parentFolders);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(com.drarezo.mail.R.layout.activity_more_mail_folders);
		// Binding must come before initActionbar, because toolbar is a bound field and is null
		// until then.
		ButterKnife.bind(this);
		initActionbar(toolbar);

		Preferences preferences = Preferences.getPreferences(getApplicationContext());
		// onResume reads mAccount, so it has to be set here in onCreate.
		mAccount = preferences.getDefaultAccount();

		initView();

		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public int getCustomActionBarLayout() {
		return com.drarezo.mail.R.layout.layout_more_mail_folder_view_bar;
	}

	@Override
	public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
		return new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		// Runs on every resume, so the folder list rebuilds whenever the screen returns to the
		// front.
		MessagingController.getInstance(getApplication()).listFolders(mAccount, false, mActivityListener);
		NBSAppInstrumentation.activityResumeEndIns();
	}

	private void initView() {
		VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
		delegateAdapter = new DelegateAdapter(layoutManager, false);
		recycleView.setLayoutManager(layoutManager);
		recycleView.setAdapter(delegateAdapter);
	}

	@Override
	protected void initActionbar(@NonNull Toolbar toolbar) {
		super.initActionbar(toolbar);
		ImageView backButton = (ImageView) toolbar.findViewById(com.drarezo.mail.R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private View initCommonHeader(String name){
		View rootView = LayoutInflater.from(this).inflate(com.drarezo.mail.R.layout.more_folders_item_header, null);
		TextView nameView = (TextView)rootView.findViewById(com.drarezo.mail.R.id.header_tv);
		nameView.setText(name);
		return rootView;
	}

	private void addHeaderView(View rootView, int key){
		// A linear section holding the single header view.
		LinearLayoutHelper linearLayoutHelper0 = new LinearLayoutHelper(0,1);
		VirtualLayoutManager.LayoutParams layoutParams0 = new VirtualLayoutManager.LayoutParams(
				VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
		layoutParams0.topMargin = dip2px(this,5);
		layoutParams0.bottomMargin = dip2px(this,5);
		rootView.setLayoutParams(layoutParams0);
		VLSingleViewAdapter header0 = new VLSingleViewAdapter(rootView, linearLayoutHelper0);
		header0.setSortKey(key);
		addAdapter(header0);
	}

	/**
	 * Rounds to the nearest pixel. At density 2.0, 5 dp gives 5*2+0.5 = 10.5, which becomes 10. At
	 * 1.5 it gives 7.5+0.5 = 8.0, which becomes 8.
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(dpValue * density + 0.5F);
	}
	/**
	 * 添加本地邮箱Adapter并刷新delegateAdapter
	 * @param adapter
	 */
	private void addAdapter(DelegateAdapter.Adapter adapter){
		adapters.add(adapter);
		// The whole list is passed each time, so the new adapter is added after every existing
		// section.
		delegateAdapter.setAdapters(adapters);
		delegateAdapter.notifyDataSetChanged();
	}

	/*treeList数据操作*/
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	/**
	 * Builds one section's tree from folders. It resets the shared fields, picks the roots into
	 * topParentList, then lets dataBaseGetFolder fill elements with the rows shown at first and
	 * elementsData with the full tree in pre-order.
	 */
	private void initData(List<FolderInfoHolder> folders) {
		if (elements == null) {
			elements = new ArrayList<>();
		} else {
			elements.clear();
		}
		if (elementsData == null) {
			elementsData = new ArrayList<>();
		} else {
			elementsData.clear();
		}
		parentMap.clear();
		topParentList.clear();

		// Holds the folder ids present in this batch. A folder whose parent is not in this set has
		// no parent here and becomes a root.
		Set<String> parentSet = new TreeSet<>();
		for (FolderInfoHolder folderHolder : folders) {
			Folder folder = folderHolder.folder;
			if(folder instanceof LocalFolder){
				String folderId = ((LocalFolder) folder).getFolderId();
				if(!TextUtils.isEmpty(folderId)){
					parentSet.add(folderId);
				}
			}
		}

		Map<String, List<Element>> subFolderMap = new HashMap<>();
		for (FolderInfoHolder folderHolder : folders) {
			Folder folder = folderHolder.folder;
			if(folder instanceof LocalFolder){
				LocalFolder localFolder = (LocalFolder)folder;
				if(!TextUtils.isEmpty(localFolder.getFolderId())){
					String parentId = localFolder.getParentId();
					// For example, a folder whose parentId belongs to a folder in a different
					// section becomes a root of this section.
					if(!parentSet.contains(parentId)){
						Element element = new Element(localFolder.getName(), 0, topParentList.size()-1, -1, true, false, folderHolder, null);
						topParentList.add(element);
					}else{
						String local_id = localFolder.getName();
						Element element = new Element(local_id, 0, 0, -1, false, false, folderHolder, parentId);
						if (subFolderMap.containsKey(parentId)) {
							List<Element> sublist = subFolderMap.get(parentId);
							sublist.add(element);
							subFolderMap.put(parentId, sublist);
						} else {
							List<Element> sublist = new ArrayList<>();
							sublist.add(element);
							subFolderMap.put(parentId, sublist);
						}
					}
				}else{
					// A folder without a folderId cannot be looked up in the store, so it is
					// always a root.
					Element element = new Element(localFolder.getName(), 0, 0, -1, true, false, folderHolder, null);
					topParentList.add(element);
				}
			}
		}

		try {
			// The tree is expanded from the roots only. Children come from the local store, not
			// from folders.
			dataBaseGetFolder(topParentList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keyed by folderId and looked up by parentId. Pre-order recursion registers a parent before
	 * any of its children are visited.
	 */
	private Map<String, Element> parentMap = new HashMap<>();
	private List<Element> topParentList = new ArrayList<>();

	/**
	 * The counter is never reset, so ids stay unique across both sections and every refresh.
	 */
	private int count = 0;
	/**
	 * Depth-first walk that assigns each element an id, a parent id and a level, and appends it to
	 * the output lists. A MessagingException skips only that element, and the loop goes on.
	 */
	private void dataBaseGetFolder(List<Element> parentList)  {
		for(Element top:parentList){
			try{
				FolderInfoHolder folderInfoHolder = top.getFolderInfoHolder();
				LocalFolder localFolder = folderInfoHolder.folder;
				String folderId = localFolder.getFolderId();
				String parentId = localFolder.getParentId();
				// Without both ids, the element becomes a childless root and the store is not
				// queried.
				if(TextUtils.isEmpty(folderId) || TextUtils.isEmpty(parentId)){
					top.setParendId(-1);
					top.setLevel(0);

					top.setId(count);
					top.setHasChildren(false);

					elements.add(top);
					elementsData.add(top);
					count++;
					continue;
				}
				// Loads the child folders of this folder from the local store.
				List<Element> folder = mAccount.getLocalStore().getFolders(localFolder.getFolderId());
				if(parentMap.containsKey(parentId)){
					Element parent = parentMap.get(parentId);
					top.setParendId(parent.getId());
					int level = parent.getLevel() + 1;
					// Depth is capped at 5. A folder nested seven deep still gets level 5.
					top.setLevel(level>5?5:parent.getLevel() +  1);
				}else{
					top.setParendId(-1);
					top.setLevel(0);
				}

				top.setId(count);
				count++;

				// Example: root A with a child B gives elementsData [A, B] and elements [A], with
				// B at level 1 and its parent id set to A's id.
				if(folder.size()>0){
					top.setHasChildren(true);
					parentMap.put(folderId, top);
					elementsData.add(top);
					// Only roots enter elements, which are the rows visible at first. Descendants
					// are listed in elementsData only.
					if(topParentList.contains(top)){
						elements.add(top);
					}

					dataBaseGetFolder(folder);
				}else{
					top.setHasChildren(false);
					if(topParentList.contains(top)){
						elements.add(top);
					}
					elementsData.add(top);
				}

			}catch(MessagingException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each section's own copies of elements and elementsData. Its adapter keeps these lists, so
	 * later builds cannot overwrite them.
	 */
	private ArrayList<Element> commonElements = new ArrayList<>();
	private ArrayList<Element> commonElementsData = new ArrayList<>();
	private ArrayList<Element> customElements = new ArrayList<>();
	private ArrayList<Element> customElementsData = new ArrayList<>();
	/**
	 * UI线程执行
	 *
	 * @param newFolders
	 */
	private void replaceAll(List<FolderInfoHolder> newFolders) {
		// First-class folders, the flagged folder and "Virus Items" go to the common section.
		// "Virus Items" also gets a display name and icon. Everything else is custom.
		final List<FolderInfoHolder> commonHolder = new ArrayList<>();
		final List<FolderInfoHolder> customHolder = new ArrayList<>();

		for(FolderInfoHolder holder:newFolders){
			if(holder.folder.getDisplayClass().equals(Folder.FolderClass.FIRST_CLASS)){
				commonHolder.add(holder);
			} else if(TextUtils.equals(holder.folder.getName(), "K9Mail-FLAGGED")) {
				commonHolder.add(holder);
			} else if(holder.folder.getName().equals("Virus Items")){
				holder.displayName = context.getString(com.drarezo.mail.R.string.folder_virus_items);
				holder.iconRes = com.drarezo.mail.R.drawable.virus_item_icon;
				commonHolder.add(holder);
			} else{
				customHolder.add(holder);
			}
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(commonHolder.size()>0){
					// initData reuses elements and elementsData, so they are copied before the
					// custom section is built.
					initData(commonHolder);
					commonElements.clear();
					commonElementsData.clear();
					commonElements.addAll(elements);
					commonElementsData.addAll(elementsData);
					// The header, adapter and click listener are created on the first non-empty
					// result only.
					if(moreMailCommonAdapter == null){
						View view = initCommonHeader(getString(com.drarezo.mail.R.string.folder_more_common_header_name));
						addHeaderView(view, COMMON_HEADER);

						moreMailCommonAdapter = new MoreMailCommonAdapter(commonElements, commonElementsData, MoreMailFoldersActivity.this);
						addAdapter(moreMailCommonAdapter);

						TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(moreMailCommonAdapter, MoreMailFoldersActivity.this);
						moreMailCommonAdapter.setOnItemClickListener(treeViewItemClickListener);
					}else{
						moreMailCommonAdapter.setData(commonElementsData, commonElements);
					}
				}

				if(customHolder.size()>0){
					// Drops custom folders already in the common tree, including children found
					// through the store, so no folder appears in both sections.
					moveCommonChildren(customHolder);
					initData(customHolder);
					customElements.clear();
					customElementsData.clear();
					customElements.addAll(elements);
					customElementsData.addAll(elementsData);
					if(treeViewAdapter == null){
						View view = initCommonHeader(getString(com.drarezo.mail.R.string.folder_more_custom_header_name));
						addHeaderView(view, CUSTOM);

						treeViewAdapter = new TreeViewAdapter(customElements, customElementsData, MoreMailFoldersActivity.this);
						addAdapter(treeViewAdapter);

						TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter, MoreMailFoldersActivity.this);
						treeViewAdapter.setOnItemClickListener(treeViewItemClickListener);
					}else{
						treeViewAdapter.setData(customElementsData, customElements);
					}
				}
			}
		});
	}

	private MoreMailCommonAdapter moreMailCommonAdapter;
	private TreeViewAdapter treeViewAdapter;
	@Override
	public void onFolderItemClick(FolderInfoHolder folderInfoHolder, int thisFolderPosition) {
		// The receiver gets the folder and its position, and the activity then closes.
		EventBus.getDefault().post(new MoreMailEvent(thisFolderPosition,folderInfoHolder));
		finish();
	}

	@Override
	public void onScrollRecyclerViewListener() {
		int count = delegateAdapter.getItemCount();
		// Scrolls toward the end of the combined list of all sections.
		recycleView.getLayoutManager().scrollToPosition(count);
	}

    /**
     * Compares against commonElementsData, so the common section must be built before this runs.
     */
    private void moveCommonChildren(List<FolderInfoHolder> customHolder) {
	    for(Element element : commonElementsData){
		    FolderInfoHolder folderInfoHolder = element.getFolderInfoHolder();
		    if(customHolder.contains(folderInfoHolder)){
			    customHolder.remove(folderInfoHolder);
		    }
	    }
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
