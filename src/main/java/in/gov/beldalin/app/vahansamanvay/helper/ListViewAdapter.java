package in.gov.beldalin.app.vahansamanvay.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.gov.beldalin.app.vahansamanvay.android.R;

import java.util.ArrayList;

/**
 * Adapter showing one row per VahanSamanvayViewObject, backed by the list exactly as passed in.
 */
public class ListViewAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<VahanSamanvayViewObject> beanClassArrayList;

    public ListViewAdapter(Context context, ArrayList<VahanSamanvayViewObject> beanClassArrayList) {

        this.context = context;
        this.beanClassArrayList = beanClassArrayList;

    }

    public int getCount() {
        return beanClassArrayList.size();
    }

    public Object getItem(int position) {
        return beanClassArrayList.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order rather than the record.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        VahanSamanvayViewObject beanClassForImageAndText = (VahanSamanvayViewObject) getItem(position);

        TextView title;
        TextView description;
        ImageView banar;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a new row; convertView is not reused.
        View vi = mInflater.inflate(R.layout.listview, parent, false);

        title = (TextView) vi.findViewById(R.id.title);
        title.setText(beanClassForImageAndText.getRegistrationNumber());

        description = (TextView) vi.findViewById(R.id.description);
        description.setText(beanClassForImageAndText.getVehicle()+"/"+beanClassForImageAndText.getMake());

        banar=(ImageView) vi.findViewById(R.id.banar1);
        // Codes 0, 1 and 2 come from the Status text parsed in VSJSONUtil, 100 marks the
        // no-record placeholder and 99 the server-error row. Any other value keeps the layout's own image.
        switch (beanClassForImageAndText.getStatus()){
	        case 100:
	        	banar.setImageResource(R.drawable.nothing);
	        	break;
	        case 99:
	        	banar.setImageResource(R.drawable.error);
	        	break;
	        case 0:
	        	banar.setImageResource(R.drawable.stolen);
	        	break;
	        case 1:
	        	banar.setImageResource(R.drawable.recovered);
	        	break;
	        case 2:
	        	banar.setImageResource(R.drawable.seized);
        
	        	break;
        }

        return vi;

    }
}
