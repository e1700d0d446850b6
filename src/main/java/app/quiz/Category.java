/*
 * Describes one topic of questions for a permit: its texts, the user's pick for a test by
 * categories, and its score. It moves between screens as a Parcel, written by writeToParcel and
 * rebuilt by the Parcel constructor.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Categoría (tema) de preguntas de un permiso
 */
public class Category implements Parcelable
{
    public int id;
    public String name;
    public String description;
    public String imageName;
    public int questionCount;
    public String countLabel;
    /**
     * Chosen by the user for a test by categories; pickedCount is its share of that test.
     */
    public boolean enabled;
    public int pickedCount;
    /**
     * Percentage of its questions last answered correctly, and the same as text.
     */
    public float score;
    public String percentLabel;

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Category createFromParcel(Parcel source)
        {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size)
        {
            return new Category[size];
        }
    };

    public Category()
    {
    }

    public Category(Parcel source)
    {
        // Reads in exactly the order writeToParcel writes: id, three strings, questionCount,
        // countLabel, enabled as an int, pickedCount, score, then percentLabel. A field added in
        // one method must be added at the same place in the other, or every later value is read
        // from the wrong slot.
        id = source.readInt();
        name = source.readString();
        description = source.readString();
        imageName = source.readString();
        questionCount = source.readInt();
        countLabel = source.readString();
        enabled = source.readInt() != 0;
        pickedCount = source.readInt();
        score = source.readFloat();
        percentLabel = source.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageName);
        dest.writeInt(questionCount);
        dest.writeString(countLabel);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(pickedCount);
        dest.writeFloat(score);
        dest.writeString(percentLabel);
    }
}
