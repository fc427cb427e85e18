package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import app.wallpaper.ThemePreviewAdapter;
import themes.ThemeCategory;

/**
 * One tab's list: the category's themes in a two-column grid, or its empty text when it has none.
 * The category set before the view exists is shown once it is created.
 */
public class WallpaperListFragment extends Fragment {

    public String category;
    public String emptyText;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ThemePreviewAdapter postAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is needed so the empty view can be added below.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fncy_fragment_list_fragment, container, false);
        // The tab strip replaces the layout's back button here.
        ((View) view.findViewById(R.id.back).getParent()).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The empty text view is built in code and inserted at index 1 of the root layout.
        emptyView = new TextView(inflater.getContext());
        emptyView.setPadding(32, 32, 32, 32);
        view.addView(emptyView, 1);
        // This loads a category that setCategory stored before the view existed.
        loadPosts();
        return view;
    }

    public void setCategory(String category, String emptyText) {
        this.category = category;
        this.emptyText = emptyText;
        // Before onCreateView, recyclerView is null and the load returns early; onCreateView then
        // repeats it.
        loadPosts();
    }

    public void loadPosts() {
        // Whichever of setCategory and onCreateView comes second does the actual load.
        if (recyclerView == null || category == null) {
            return;
        }
        ThemeCategory postCategory = ThemeCategory.getCategory(category, getActivity());
        // As FNCY_FourdActivity.loadPosts: the grid gets a copy, so the adapter never changes the
        // shared category list.
        ThemeCategory list = new ThemeCategory(postCategory.name);
        if (postCategory.themes != null) {
            list.themes.addAll(postCategory.themes);
        }
        boolean empty = list.themes.isEmpty();
        // The text is set even when themes exist; visibility alone decides whether it shows.
        emptyView.setText(emptyText);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A new adapter and layout manager are made on each call; onResume and onPause reach only
        // the latest adapter.
        postAdapter = new ThemePreviewAdapter(list, getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(postAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // postAdapter is null until the first load that had both a view and a category.
        if (postAdapter != null) {
            postAdapter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (postAdapter != null) {
            postAdapter.pause();
        }
    }
}
