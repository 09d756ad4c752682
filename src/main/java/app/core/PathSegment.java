package app.core;

/**
 * A path segment with optional query and fragment parts.
 */
public class PathSegment extends Segment
{
	/**
	 * Indicates whether the path is rooted.
	 */
	public boolean rooted;
	/**
	 * The path part of this segment.
	 */
	public String path;
	/**
	 * The query part of this segment.
	 */
	public String query;
	/**
	 * The fragment part of this segment.
	 */
	public String fragment;
	/**
	 * Copies through the five-argument constructor so the stored path is not stripped or
	 * normalized a second time. The context is not a constructor argument, so it is copied
	 * separately.
	 */
	@Override
	public final Segment copy()
	{
		PathSegment pathSegment = new PathSegment((Rectangle) bounds, rooted, path, query, fragment);
		pathSegment.context = context;
		return pathSegment;
	}

	@Override
	public final int getKind()
	{
		return 0;
	}

	/**
	 * Initializes a new instance of the {@code PathSegment} class.
	 *
	 * @param range The range.
	 * @param path  The path.
	 * @param query The query.
	 * @param fragment The fragment.
	 */
	public PathSegment(Rectangle range, String path, String query, String fragment)
            {
                super(range);
                // A rooted path loses its first character, and the rest is normalized. A path that
                // is not rooted is stored as given, without normalization.
                if (PathUtils.isRooted(path))
                {
                    this.rooted = true;
                    this.path = UriUtils.normalize(path.substring(1));
                }
                else
                {
                    this.rooted = false;
                    this.path = path;
                }
                this.query = query;
                this.fragment = fragment;
            }

	/**
	 * Initializes a new instance of the {@code PathSegment} class.
	 *
	 * @param range The range.
	 * @param rooted Indicates whether the path is rooted.
	 * @param path  The path.
	 * @param query The query.
	 * @param fragment The fragment.
	 */
	public PathSegment(Rectangle range, boolean rooted, String path, String query, String fragment)
           {
                super(range);
                this.rooted = rooted;
                this.path = path;
                this.query = query;
                this.fragment = fragment;
            }


}
