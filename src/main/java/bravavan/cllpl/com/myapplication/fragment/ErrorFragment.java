/*
 * Shows an error page with a reload button and reports a press to its host activity through
 * OnFragmentInteractionListener. The host is captured in onAttach and dropped in onDetach, and the
 * view references are filled in onCreateView, so the button handler and showErrorMessage depend on
 * onCreateView having run.
 */
package bravavan.cllpl.com.myapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bravavan.cllpl.com.myapplication.R;

public class ErrorFragment extends Fragment {

    private RelativeLayout errorLayout;
    private TextView errorMessageTextView;
    private Button reloadButton;

    private OnFragmentInteractionListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.actiyity_default_page,container,false);
        errorLayout = view.findViewById(R.id.errorLayout);
        errorMessageTextView = view.findViewById(R.id.default_text);
        reloadButton = view.findViewById(R.id.default_bt);

        showErrorMessage();
        setupReloadButton();

        return view;
    }

    /**
     * Public so the host can make the error area visible again after a reload hid it; calling it
     * before onCreateView would find errorLayout still null.
     */
    public void showErrorMessage() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void setupReloadButton() {
        reloadButton.setOnClickListener(v -> {
            // The page hides itself before notifying, and the null check skips the callback when
            // the click arrives after onDetach.
            errorLayout.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onReloadButtonClicked();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onReloadButtonClicked();
    }
}
