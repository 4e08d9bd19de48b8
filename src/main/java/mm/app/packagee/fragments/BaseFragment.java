package mm.app.packagee.fragments;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import mm.app.packagee.utils.WriteLog;

public class BaseFragment extends Fragment {
    // Screen tracking is an analytics stand-in: it only logs the tracker values.
    public void setTrackerObj(HashMap<String, String> tracker) {
        WriteLog.Print("Screen: " + tracker);
    }
}
