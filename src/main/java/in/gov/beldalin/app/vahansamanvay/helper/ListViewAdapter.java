/*
 * Turns a list of parsed vehicle records into list-view rows. The count, items and ids are read
 * straight from the list passed to the constructor. Each row shows the registration number as its
 * title, the vehicle and make as its description, and a banner image chosen from the record's
 * status code. Every getView call inflates a new row and ignores convertView, so rows are never
 * recycled.
 */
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

public class ListViewAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<VahanSamanvayViewObject> vehicleObjects;

    public ListViewAdapter(Context context, ArrayList<VahanSamanvayViewObject> vehicleObjects) {

        this.context = context;
        this.vehicleObjects = vehicleObjects;

    }

    public int getCount() {
        return vehicleObjects.size();
    }

    public Object getItem(int position) {
        return vehicleObjects.get(position);
    }

    public long getItemId(int position) {
        // The row position is used as the id, so an id follows the list order rather than the
        // record.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast cannot fail for a valid position, because getItem only returns elements of the
        // record list.
        VahanSamanvayViewObject vehicleObject = (VahanSamanvayViewObject) getItem(position);

        TextView title;
        TextView description;
        ImageView banner;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent; the list view adds it itself.
        View vi = mInflater.inflate(R.layout.listview, parent, false);

        title = vi.findViewById(R.id.title);
        title.setText(vehicleObject.getRegistrationNumber());

        description = vi.findViewById(R.id.description);
        // For example, vehicle "Car" and make "M1" give "Car/M1". A null value is shown as the
        // text "null".
        description.setText(vehicleObject.getVehicle()+"/"+vehicleObject.getMake());

        banner=vi.findViewById(R.id.banar1);
        // Codes 0, 1 and 2 come from the Status text parsed in VSJSONUtil, 100 marks the
        // no-record placeholder and 99 the server-error row. Any other value keeps the layout's own image.
        switch (vehicleObject.getStatus()){
	        case 100:
	        	banner.setImageResource(R.drawable.nothing);
	        	break;
	        case 99:
	        	banner.setImageResource(R.drawable.error);
	        	break;
	        case 0:
	        	banner.setImageResource(R.drawable.stolen);
	        	break;
	        case 1:
	        	banner.setImageResource(R.drawable.recovered);
	        	break;
	        case 2:
	        	banner.setImageResource(R.drawable.seized);
        
	        	break;
        }

        return vi;

    }
}
